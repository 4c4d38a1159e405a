/*
 * Checks navigation and detail-page rules in isolation, without launching the app. It covers
 * PageStack's back behaviour, how a PagingAdapter of menu pages selects and opens rows, which tabs
 * TabPagerAdapter builds from episode and related lists, and which link forms YoutubeUtils
 * accepts. Each test starts from a cleared PageStack singleton and current key on a bare
 * FragmentActivity. Pages built by page() record their opening in the opened list.
 */
package vn.com.hctivi.plus;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import prinebex.hc.com.vn.ahtivi.v2.detail.PrimaryListFragment;
import prinebex.hc.com.vn.ahtivi.v2.detail.SecondaryListFragment;
import prinebex.hc.com.vn.ahtivi.v2.detail.TabPagerAdapter;
import prinebex.hc.com.vn.ahtivi.v2.home.HomeItem;
import prinebex.hc.com.vn.ahtivi.v2.menu.MenuItem2;
import prinebex.hc.com.vn.ahtivi.v2.model.Channel;
import prinebex.hc.com.vn.ahtivi.v2.util.ItemCache;
import prinebex.hc.com.vn.ahtivi.v2.youtube.YoutubeUtils;
import vn.com.mimenix.projectbase.adapter.PagingAdapter;
import vn.com.mimenix.projectbase.model.BaseModel;
import vn.com.mimenix.projectbase.navigation.PageItem;
import vn.com.mimenix.projectbase.navigation.PageStack;
import vn.com.prinoVel.HomeActivityBase;

@RunWith(RobolectricTestRunner.class)
public class AppRulesTest {
    /**
     * Keys of pages whose listener ran, in order; JUnit makes a fresh instance per test, so it
     * starts empty each time.
     */
    private final List<String> opened = new ArrayList<>();
    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        // Same reset as AppHost.resetStatics minus the session flag; the singleton would otherwise
        // keep pages pushed by an earlier test.
        Field f = PageStack.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        PageItem.currentKey = "";
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    private MenuItem2 page(final String key, boolean withListener) {
        // The HomeItem gives the page its key and an uppercased title; openDefault does nothing,
        // so the listener is the only visible effect of opening.
        MenuItem2 page = new MenuItem2(new HomeItem() {
            public String getTitle() {
                return key.toUpperCase();
            }

            public String getKey() {
                return key;
            }

            public void openDefault(HomeActivityBase home) {
            }
        });
        // Pages without a listener record nothing when opened.
        if (withListener) page.setListener(() -> opened.add(key));
        return page;
    }

    @Test
    public void goBackNeedsTwoPagesAndReselectsTheOneBelow() {
        PageStack stack = PageStack.getInstance();
        // goBack needs two pages and returns false on an empty stack and on a single page.
        assertFalse(stack.goBack());
        stack.push(page("a", true));
        assertFalse(stack.goBack());
        stack.push(page("b", true));
        PageItem.currentKey = "b";
        // With b on top, going back drops b, makes a current and runs a's listener once. a is then
        // alone, so the next goBack fails and runs nothing.
        assertTrue(stack.goBack());
        assertEquals("a", PageItem.currentKey);
        assertEquals(Arrays.asList("a"), opened);
        assertFalse(stack.goBack());
        assertEquals(Arrays.asList("a"), opened);
    }

    @Test
    public void tappingAPageRowSelectsPushesAndOpensIt() {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
        MenuItem2 a = page("a", true);
        ArrayList<BaseModel> items = new ArrayList<>(Arrays.asList(a, page("b", true), page("c", false)));
        // setHasMore(false) leaves no loading row, so the three pages are the only rows.
        list.setAdapter(new PagingAdapter(activity, items).setHasMore(false));
        PageItem.currentKey = "a";
        PageStack.getInstance().push(a);
        // Idles so the RecyclerView lays out and binds its rows before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, list.getChildCount());
        assertEquals("A", title(list, 0).getText().toString());
        assertTrue(title(list, 0).isSelected());
        assertFalse(title(list, 1).isSelected());

        // Tapping the current page, or a page without a listener, changes nothing: the key stays a
        // and no listener runs.
        list.getChildAt(0).performClick();
        list.getChildAt(2).performClick();
        assertEquals("a", PageItem.currentKey);
        assertTrue(opened.isEmpty());

        // Tapping b makes it current, runs its listener and pushes it, so goBack afterwards
        // returns to a.
        list.getChildAt(1).performClick();
        assertEquals("b", PageItem.currentKey);
        assertEquals(Arrays.asList("b"), opened);
        // The selected states are read again after another idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(title(list, 0).isSelected());
        assertTrue(title(list, 1).isSelected());
        assertTrue(PageStack.getInstance().goBack());
        assertEquals("a", PageItem.currentKey);
    }

    private static TextView title(RecyclerView list, int row) {
        return list.getChildAt(row).findViewById(R.id.tv_menu_title);
    }

    private static ArrayList<Channel> channels(int n) {
        ArrayList<Channel> list = new ArrayList<>();
        // Empty channels are enough, because the tab checks compare list identity, not contents.
        for (int i = 0; i < n; i++) list.add(new Channel());
        return list;
    }

    private static void assertTab(TabPagerAdapter tabs, int position, String title, Class<?> type, List<Channel> items) {
        assertEquals(title, tabs.getPageTitle(position));
        assertSame(type, tabs.getItem(position).getClass());
        // The cache entry under the fragment's class name must be the very list passed in, not a
        // copy.
        assertSame(items, ItemCache.getInstance().getItems(type.getName()));
    }

    @Test
    public void tabsFollowWhichListsArePresent() {
        FragmentManager fm = activity.getSupportFragmentManager();
        // An empty related list together with null episodes gives no tabs.
        assertEquals(0, new TabPagerAdapter(fm, new ArrayList<Channel>(), null).getCount());

        ArrayList<Channel> related = channels(2), episodes = channels(3);
        // An empty episode list counts as absent, just like null.
        TabPagerAdapter tabs = new TabPagerAdapter(fm, related, channels(0));
        assertEquals(1, tabs.getCount());
        assertTab(tabs, 0, "Liên quan", SecondaryListFragment.class, related);
        tabs = new TabPagerAdapter(fm, null, episodes);
        assertEquals(1, tabs.getCount());
        assertTab(tabs, 0, "Phần", PrimaryListFragment.class, episodes);

        related = channels(1);
        episodes = channels(1);
        // With both lists present, episodes (Phần) come first and related (Liên quan) second.
        tabs = new TabPagerAdapter(fm, related, episodes);
        assertEquals(2, tabs.getCount());
        assertTab(tabs, 0, "Phần", PrimaryListFragment.class, episodes);
        assertTab(tabs, 1, "Liên quan", SecondaryListFragment.class, related);
    }

    @Test
    public void videoIdIsTakenFromWatchShortAndEmbedLinksOnly() {
        // The v parameter may sit anywhere in the query and ends at the next &, as the t=5 case
        // shows. youtu.be and /embed/ take the id from the path, and any other link or null gives
        // an empty string.
        assertEquals("Ts1VtvNews0", YoutubeUtils.extractVideoId("https://www.youtube.com/watch?v=Ts1VtvNews0"));
        assertEquals("PhimViet-01", YoutubeUtils.extractVideoId("https://m.youtube.com/watch?feature=share&v=PhimViet-01&t=5"));
        assertEquals("Ts24hNews01", YoutubeUtils.extractVideoId("https://youtu.be/Ts24hNews01"));
        assertEquals("TinNong_a12", YoutubeUtils.extractVideoId("https://www.youtube.com/embed/TinNong_a12"));
        assertEquals("", YoutubeUtils.extractVideoId("http://streams.invalid/live/thethao.m3u8"));
        assertEquals("", YoutubeUtils.extractVideoId(null));
    }
}
