/*
 * Exercises the paging list adapters against the local backend by putting them in a RecyclerView
 * on a bare FragmentActivity. Each test sets an adapter and then runs the main looper through
 * await until the expected rows appear. Rows are read back by id: the loading row, the error row,
 * the no-data row and each item's title view. Some tests point ApplicationBase.baseUrl at a port
 * nothing listens on to force a failed load, then restore the saved URL. The last test calls the
 * parsing methods directly, without the network.
 */
package vn.com.mimenix.projectbase.adapter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.widget.TextView;

import java.net.ServerSocket;
import java.util.*;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import prinebex.hc.com.vn.ahtivi.v2.base.PagedAdapter;
import prinebex.hc.com.vn.ahtivi.v2.model.Channel;
import prinebex.hc.com.vn.ahtivi.v2.util.CommonParams;
import prinebex.hc.com.vn.ahtivi.v2.util.ProviderJsonAdapter;
import vn.com.hctivi.plus.R;
import vn.com.mimenix.projectbase.model.BaseModel;
import vn.com.mimenix.projectbase.model.ModelBase;
import vn.com.mimenix.projectbase.network.ResultCodes;
import vn.com.mimenix.projectbase.network.core.ReleasableHolder;
import vn.com.mimenix.projectbase.network.request.RequestManager;
import vn.com.rallazo.LoadMoreRecyclerAdapter;
import vn.com.talrolor.ApplicationBase;

@RunWith(RobolectricTestRunner.class)
public class PagingAdapterTest {
    /**
     * Shared parser config: every item in a reply is built as a Channel, whatever fields it has.
     */
    private static final ApiConfig CHANNELS = new ProviderJsonAdapter() {
        @Override
        public Class getItemClass(JSONObject object) {
            return Channel.class;
        }
    };
    private final ReleasableHolder holder = new ReleasableHolder();
    private FragmentActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() {
        BackendServer.start(8765);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // A two-column staggered grid; rows are looked up among the recycler's child views, so
        // only rows that are laid out are counted.
        list = new RecyclerView(activity);
        list.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        activity.setContentView(list);
        // Lets the activity finish its first layout before any adapter is attached.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        // RequestManager is a singleton that outlives each test instance, so it is stopped after
        // every test.
        RequestManager.getInstance().stop();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Runs up to 500 rounds of looper idle and a 20 ms sleep, about ten seconds, because
        // replies reach the adapter as main looper tasks. The final check fails with "timed out"
        // if the condition never held.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Runs main looper tasks one by one until the loading row shows, so no reply is handled yet. */
    private String loadingRowShownWithRequest() {
        // runOneTask, unlike idle, stops right after the task that adds the loading row, before
        // any reply task can run; at most 50 tasks are tried.
        for (int i = 0; i < 50 && list.findViewById(R.id.view_loading) == null; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals(1, list.getChildCount());
        assertNotNull(list.findViewById(R.id.view_loading));
        // A single pending request means the adapter asked for exactly one page; its URL is
        // returned so the caller can check the query string.
        ArrayList<com.android.volley.Request> pending = RequestManager.getInstance().getRequests();
        assertEquals(1, pending.size());
        return pending.get(0).getUrl();
    }

    private PagingAdapter search(PagingAdapter adapter, String keyword) {
        // The no-data text set here is the text the empty-result test reads back from tv_no_data.
        adapter.attachTo(() -> holder).setApiConfig(CHANNELS).setRequestUrl("search")
                .setNoDataText("Không tìm thấy nội dung nào!");
        LinkedHashMap<String, String> params = CommonParams.commonParams();
        // Passing null leaves the keyword out; the empty-result test expects the error row for
        // that request.
        if (keyword != null) params.put("keyword", keyword);
        adapter.setParams(params);
        return adapter;
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows without this title view, such as the loading or error row, are skipped.
            TextView title = list.getChildAt(i).findViewById(R.id.item_album_song);
            if (title != null) titles.add(title.getText().toString());
        }
        return titles;
    }

    @Test
    public void pagesLoadBehindTheLoadingRowUntilAShortPage() throws Exception {
        // A page size of 8 over 30 results gives pages of 8, 8, 8 and 6, and the short fourth page
        // ends loading.
        PagingAdapter adapter = search(new PagedAdapter(activity) {{ pageSize = 8; }}, "kênh");
        List<Integer> pages = new ArrayList<>();
        LoadListener pageCounter = new LoadListener() {
            @Override
            public void onLoadFinished(boolean success, int count, ApiResponse response) {
                pages.add(count);
            }
        };
        adapter.setLoadListener(pageCounter);
        list.setAdapter(adapter);
        String url = loadingRowShownWithRequest();
        // The first request asks for page_index 0 with page_size 8; the common params come first
        // in insertion order and the keyword is percent-encoded as UTF-8.
        assertTrue(url, url.endsWith("search?lang_id=2&device=android&version=1.4&keyword=k%C3%AAnh&page_index=0&page_size=8"));

        await(() -> pages.size() == 4 && list.getChildCount() == 30);
        assertEquals(Arrays.asList(8, 8, 8, 6), pages);
        // The titles go into a set, so a row loaded twice would make the count fall below 30.
        assertEquals(30, new HashSet<>(titles()).size());
        assertNull(list.findViewById(R.id.view_loading));

        // 30 results in pages of 15: the third page comes back empty and the loading row leaves.
        adapter = search(new PagedAdapter(activity) {{ pageSize = 15; }}, "kênh");
        pages.clear();
        adapter.setLoadListener(pageCounter);
        list.setAdapter(adapter);
        await(() -> pages.size() == 3 && list.findViewById(R.id.view_loading) == null);
        assertEquals(Arrays.asList(15, 15, 0), pages);
        assertEquals(30, new HashSet<>(titles()).size());
        assertEquals(30, list.getChildCount());
    }

    /**
     * Builds Channels that have only a name, used as the starting rows of the load-more adapter.
     */
    private static ArrayList<BaseModel> channels(String... names) {
        ArrayList<BaseModel> out = new ArrayList<>();
        for (String name : names) {
            Channel channel = new Channel();
            channel.itemName = name;
            out.add(channel);
        }
        return out;
    }

    @Test
    public void loadMoreListKeepsItsRowsWhenAPageIsEmptyOrFailsWithErrorViewOff() throws Exception {
        // The adapter starts with two rows and loads more by itself; this keyword returns an empty
        // page, after which the two rows stay and the loading row goes.
        list.setAdapter(new LoadMoreRecyclerAdapter<Channel>(activity, channels("A", "B")) {{
            requestUrl = "search";
            holderProvider = () -> holder;
            extraParams = CommonParams.commonParams();
            extraParams.put("keyword", "không có kênh này");
        }});
        await(() -> list.getChildCount() == 2 && list.findViewById(R.id.view_loading) == null);
        assertEquals(Arrays.asList("A", "B"), titles());

        String baseUrl = ApplicationBase.baseUrl;
        // Port 0 takes a free port, and closing the socket leaves nothing listening there, so
        // requests to it fail to connect.
        try (ServerSocket s = new ServerSocket(0)) {
            ApplicationBase.baseUrl = "http://localhost:" + s.getLocalPort() + "/";
        }
        list.setAdapter(new LoadMoreRecyclerAdapter<Channel>(activity, channels("A", "B")) {{
            requestUrl = "search";
            holderProvider = () -> holder;
        }}.setShowErrorView(false));
        await(() -> list.getChildCount() == 2 && list.findViewById(R.id.view_loading) == null);
        ApplicationBase.baseUrl = baseUrl;
        assertEquals(Arrays.asList("A", "B"), titles());
    }

    @Test
    public void failedLoadShowsErrorRowAndATapLoadsAgain() throws Exception {
        String baseUrl = ApplicationBase.baseUrl;
        try (ServerSocket s = new ServerSocket(0)) {
            ApplicationBase.baseUrl = "http://localhost:" + s.getLocalPort() + "/";
        }
        // A plain PagingAdapter, not a PagedAdapter: its URL carries offset and limit, 20 per
        // request, instead of page index and size, as the check below shows.
        list.setAdapter(search(new PagingAdapter(activity), "bolero"));
        await(() -> list.findViewById(R.id.view_load_data_error) != null);
        assertEquals(1, list.getChildCount());
        assertEquals(activity.getString(R.string.load_error),
                ((TextView) list.findViewById(R.id.tv_load_data_error)).getText().toString());

        ApplicationBase.baseUrl = baseUrl;
        // A tap on the error row loads again, now against the restored base URL.
        list.findViewById(R.id.view_load_data_error).performClick();
        String url = loadingRowShownWithRequest();
        assertTrue(url, url.endsWith("&keyword=bolero&offset=0&limit=20"));
        // The single match is fewer than the limit of 20, so no further page is requested and one
        // row is left.
        await(() -> titles().size() == 1);
        assertEquals(Arrays.asList("Kênh Bolero"), titles());
        assertEquals(1, list.getChildCount());
    }

    @Test
    public void emptyResultShowsNoDataRowAndServerErrorShowsErrorRow() throws Exception {
        list.setAdapter(search(new PagedAdapter(activity), "không có kênh này"));
        await(() -> list.findViewById(R.id.tv_no_data) != null);
        assertEquals(1, list.getChildCount());
        assertEquals("Không tìm thấy nội dung nào!",
                ((TextView) list.findViewById(R.id.tv_no_data)).getText().toString());

        list.setAdapter(search(new PagedAdapter(activity), null));
        // Without a keyword the reply is an error, so the error row shows rather than the no-data
        // row.
        await(() -> list.findViewById(R.id.view_load_data_error) != null);
        assertEquals(1, list.getChildCount());
        assertNull(list.findViewById(R.id.tv_no_data));
    }

    @Test
    public void customParsingPicksTypeAndHashPerItemAndFailsOnABadItem() throws Exception {
        // The item class is picked per JSON object: an object with a title becomes a BaseModel and
        // any other a Channel. The title resource is 0 for a Channel and 77 for anything else.
        ApiConfig parser = new ApiConfig() {
            @Override
            public Class getItemClass(JSONObject object) {
                return object.has("title") ? BaseModel.class : Channel.class;
            }

            @Override
            public int getTitleRes(ModelBase model) {
                return model instanceof Channel ? 0 : 77;
            }
        };
        // A Channel's expected hash is the sum of the characters of its class name, while the
        // plain BaseModel below takes the title resource, 77, as its hash.
        int channelHash = Channel.class.getName().chars().sum();
        ApiResponse r = new ApiResponse();
        r.statusCode = ResultCodes.successCode;
        r.dataJson = "[{\"id\":\"1\",\"name\":\"A\",\"locked\":0},{\"title\":\"T\"}]";
        ArrayList<ModelBase> items = r.parseItemListCustom(parser);
        assertEquals(2, items.size());
        assertEquals(channelHash, ((Channel) items.get(0)).getHash());
        assertSame(BaseModel.class, items.get(1).getClass());
        assertEquals(77, ((BaseModel) items.get(1)).getHash());
        assertTrue(r.isSuccess());

        r.dataJson = "{\"id\":\"6\",\"name\":\"P\",\"locked\":1}";
        assertEquals(channelHash, ((Channel) r.parseItemCustom(parser)).getHash());

        // One bad item, the second with a non-numeric locked, fails the whole list: the result is
        // empty rather than holding the good item, and statusCode becomes the error code.
        r.dataJson = "[{\"id\":\"1\"},{\"id\":\"2\",\"locked\":\"x\"}]";
        assertEquals(0, r.parseItemListCustom(parser).size());
        assertEquals(ResultCodes.errorCode, r.statusCode);
        // The failed parse left the error code, so it is reset before parseItemCustom's own
        // failure is checked.
        r.statusCode = ResultCodes.successCode;
        r.dataJson = "{\"id\":\"2\",\"locked\":\"x\"}";
        assertNull(r.parseItemCustom(parser));
        assertEquals(ResultCodes.errorCode, r.statusCode);
    }
}
