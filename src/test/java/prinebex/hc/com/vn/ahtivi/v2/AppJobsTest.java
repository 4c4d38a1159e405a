/*
 * Runs user journeys through the whole app. Each test launches it through AppHost, then taps menu
 * entries, list rows, toolbar buttons, dialogs and search. It checks the fragment in the
 * container, the toolbar title, the drawer selection and the texts on screen. Several tests move
 * ApplicationBase.baseUrl or start another server to cause or repair network failures, and two
 * launch twice to compare screens under different state. The private helpers read the player page
 * and measure list layout; they return empty or null while the page is missing, so they can sit
 * inside await conditions.
 */
package prinebex.hc.com.vn.ahtivi.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.content.res.Configuration;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import backend.BackendServer;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import prinebex.hc.com.vn.ahtivi.v2.base.AhtiviApplication;
import prinebex.hc.com.vn.ahtivi.v2.base.MainActivity;
import prinebex.hc.com.vn.ahtivi.v2.category.CategoryFragment;
import prinebex.hc.com.vn.ahtivi.v2.detail.PlayerFragment;
import prinebex.hc.com.vn.ahtivi.v2.model.Channel;
import prinebex.hc.com.vn.ahtivi.v2.provider.ProviderListFragment;
import prinebex.hc.com.vn.ahtivi.v2.search.SearchFragment;
import prinebex.hc.com.vn.ahtivi.v2.youtube.ActivityYoutubePlayerView;
import vn.com.hctivi.plus.R;
import vn.com.talrolor.ApplicationBase;

@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {
    /**
     * Replaced when a test launches a second time.
     */
    private AppHost app;

    /**
     * useStartApp is static, so a test that sets it would otherwise leave it on for later tests in
     * the same run.
     */
    @Before
    public void setUp() {
        AhtiviApplication.useStartApp = false;
    }

    /**
     * Cleared again afterwards, so a failing test cannot leave the flag on.
     */
    @After
    public void tearDown() {
        AhtiviApplication.useStartApp = false;
    }

    /**
     * Reads the selected state of the first TextView in the drawer row with this title.
     */
    private boolean selected(String entry) {
        return AppHost.first(AppHost.row(app.menu(), entry), TextView.class).isSelected();
    }

    @Test
    public void startForwardsFromSplashToHomeWithToolbar() throws Exception {
        app = AppHost.launch();
        // The splash's intent must name MainActivity, and the splash itself must be finishing.
        assertEquals(MainActivity.class.getName(), app.started.getComponent().getClassName());
        assertTrue(app.splash.isFinishing());
        assertTrue(app.home.findViewById(R.id.toolbar).isShown());
        assertTrue(app.home.getActionBar().isShowing());
        // Passes only if the message ProviderInstalled was logged under the tag SSL during start.
        assertTrue("no security provider install at creation", ShadowLog.getLogsForTag("SSL").stream()
                .anyMatch(log -> log.msg.equals("ProviderInstalled")));
    }

    @Test
    public void configurationChangeRecreatesHomeWithoutShuttingTheAppDown() throws Exception {
        app = AppHost.launch();
        // The recreated home activity finishes itself and fires a new start intent, so the test
        // builds the next activity from that intent and waits for its six menu rows.
        app.controller.recreate();
        MainActivity restored = app.controller.get();
        assertTrue(restored.isFinishing());
        MainActivity home = Robolectric.buildActivity(MainActivity.class,
                shadowOf(restored).getNextStartedActivity()).setup().get();
        app.await(() -> AppHost.rows(home.findViewById(R.id.listmenu)).size() == 6);
    }

    @Test
    public void drawerMenuOpensEntriesAndBackReturns() throws Exception {
        app = AppHost.launch();
        // Home opens on the first entry, a category page, with only that row selected and the
        // drawer closed.
        assertEquals(Arrays.asList("Truyền hình", "Phim", "Âm nhạc", "VTV", "HTV", "VTC"), AppHost.rows(app.menu()));
        assertTrue(app.content() instanceof CategoryFragment);
        assertEquals("Truyền hình", app.title());
        assertTrue(selected("Truyền hình"));
        assertFalse(app.drawerOpen());
        // While no detail page shows, the toolbar button toggles the drawer.
        app.tapToolbarButton();
        assertTrue(app.drawerOpen());
        app.tapToolbarButton();
        assertFalse(app.drawerOpen());

        // pick opens the drawer and taps HTV; the drawer closes again and a provider page takes
        // the container.
        app.pick("HTV");
        assertFalse(app.drawerOpen());
        assertTrue(app.content() instanceof ProviderListFragment);
        assertEquals("HTV", app.title());
        assertTrue(selected("HTV"));
        assertFalse(selected("Truyền hình"));

        // Back returns to the previous page and moves the drawer selection back with it.
        app.back();
        assertTrue(app.content() instanceof CategoryFragment);
        assertEquals("Truyền hình", app.title());
        assertTrue("the drawer still selects HTV after back", selected("Truyền hình"));
        assertFalse(selected("HTV"));
    }

    @Test
    public void providerPageListsCategoriesAndOpensOne() throws Exception {
        app = AppHost.launch();
        app.pick("VTV");
        app.await(() -> app.content() instanceof ProviderListFragment && AppHost.rows(app.list()).contains("Thể thao"));
        assertEquals("VTV", app.title());
        assertEquals(Arrays.asList("Thời sự", "Kênh Thời sự VTV1", "Kênh Thời sự 24h", "Kênh Tin nóng",
                "Tin nhanh buổi sáng", "Giải trí", "Gameshow Ai là triệu phú", "Thể thao", "Kênh Thể thao TV",
                "Kênh Khám phá"), AppHost.rows(app.list()));
        // Positions 0, 5 and 7 are the group headers Thời sự, Giải trí and Thể thao, which span
        // the full width; the other rows are channel cells.
        assertEquals(Arrays.asList(0, 5, 7), fullSpanRows(app.list()));

        // Tapping a group header opens a category page with only that group's channels, shown as a
        // detail page.
        AppHost.row(app.list(), "Giải trí").performClick();
        app.await(() -> app.content() instanceof CategoryFragment);
        assertEquals("Giải trí", app.title());
        assertEquals(Arrays.asList("Gameshow Ai là triệu phú"), AppHost.rows(app.list()));
        assertTrue(app.home.isDetailShowing());
        // While a detail page shows, the toolbar button goes back instead of opening the drawer.
        app.tapToolbarButton();
        assertFalse(app.drawerOpen());
        assertTrue(app.content() instanceof ProviderListFragment);
        assertEquals("VTV", app.title());

        AppHost.row(app.list(), "Thể thao").performClick();
        app.await(() -> app.content() instanceof CategoryFragment);
        // Back from a second group restores the provider page with all ten rows and leaves detail
        // mode.
        app.back();
        assertTrue(app.content() instanceof ProviderListFragment);
        assertEquals("VTV", app.title());
        assertEquals(10, AppHost.rows(app.list()).size());
        assertFalse(app.home.isDetailShowing());
    }

    @Test
    public void categoryPageListsGroupsThenItems() throws Exception {
        app = AppHost.launch();
        app.pick("Phim");
        app.await(() -> AppHost.rows(app.list()).contains("Phim Việt"));
        assertEquals("Phim", app.title());
        assertEquals(Arrays.asList("Phim Việt", "Phim Hàn", "Kênh Phim Việt", "Kênh Phim Hàn", "Phim Mùa hè",
                "Kênh Hài Tết", "Kênh Cải lương", "Chuyện đêm khuya"), AppHost.rows(app.list()));
        // The two group rows come first at full width, and the six channel cells below them sit in
        // three columns at 900 px.
        assertEquals(Arrays.asList(0, 1), fullSpanRows(app.list()));
        assertEquals(3, columns(app.list()));
    }

    @Test
    public void youtubeChannelOpensPlayerWithEpisodeAndRelatedTabs() throws Exception {
        app = AppHost.launch();
        app.pick("Phim");
        app.await(() -> AppHost.rows(app.list()).contains("Kênh Phim Việt"));
        AppHost.row(app.list(), "Kênh Phim Việt").performClick();
        // The channel's first video loads into the player and the page shows the Phần and Liên
        // quan tabs, with the action bar hidden.
        app.await(() -> playerIn().contains("YouTube: PhimViet-00") && tabs().size() == 2);
        assertFalse(app.home.getActionBar().isShowing());
        assertTrue(app.home.isDetailShowing());
        assertEquals("Kênh Phim Việt", playerTitle());
        assertEquals(Arrays.asList("YouTube: PhimViet-00"), playerIn());
        assertEquals(Arrays.asList("Phần", "Liên quan"), tabs());
        assertEquals(Arrays.asList("Kênh Phim Việt tập 1", "Kênh Phim Việt tập 2", "Kênh Phim Việt tập 3"),
                AppHost.rows(tabList()));
        // Tapping the second tab switches the list below to the related channels.
        tabLayout().getChildAt(1).performClick();
        AppHost.idle();
        assertEquals(Arrays.asList("Kênh Hài Tết", "Kênh Cải lương"), AppHost.rows(tabList()));

        // The player's view is rebuilt when it comes back from a back stack: one player, not two.
        FragmentManager players = app.content().getChildFragmentManager();
        Fragment youtube = players.findFragmentById(R.id.layout_ahtivi_player);
        // The blank fragment goes on the child back stack, so popping it puts the same player
        // fragment back and makes it build its view again.
        players.beginTransaction().replace(R.id.layout_ahtivi_player, new Fragment(), null).addToBackStack(null).commit();
        AppHost.idle();
        players.popBackStack();
        AppHost.idle();
        assertEquals(1, ((ViewGroup) youtube.getView().findViewById(R.id.fragment_youtube_content)).getChildCount());
        assertEquals(Arrays.asList("YouTube: PhimViet-00"), playerIn());

        // Back leaves the player for the category page and shows the action bar again.
        app.back();
        assertTrue(app.content() instanceof CategoryFragment);
        assertEquals("Phim", app.title());
        assertTrue(app.home.getActionBar().isShowing());
    }

    @Test
    public void episodeTappedInPlayerReplacesThePlayer() throws Exception {
        app = AppHost.launch();
        app.pick("Phim");
        app.await(() -> AppHost.rows(app.list()).contains("Phim Mùa hè"));
        AppHost.row(app.list(), "Phim Mùa hè").performClick();
        app.await(() -> AppHost.rows(tabList()).contains("Phim Mùa hè tập 1"));
        AppHost.row(tabList(), "Phim Mùa hè tập 1").performClick();
        app.await(() -> "Phim Mùa hè tập 1".equals(playerTitle()));
        // The tapped episode's title shows while the slot keeps the first video. A single back
        // then leaves the player page, so the episode did not stack a second player page.
        assertEquals("the old player stays in the slot", Arrays.asList("YouTube: MuaHe-00001"), playerIn());
        app.back();
        app.await(() -> app.content() instanceof CategoryFragment);

        AppHost.row(app.list(), "Phim Mùa hè").performClick();
        app.await(() -> AppHost.rows(tabList()).contains("Phim Mùa hè tập 2"));
        AppHost.row(tabList(), "Phim Mùa hè tập 2").performClick();
        app.await(() -> "Phim Mùa hè tập 2".equals(playerTitle()));
        // Episode two is a stream link, so the slot shows the stream player with a Fullscreen
        // control instead of a YouTube view.
        assertEquals(Arrays.asList("Stream: http://streams.invalid/vod/muahe2.m3u8", "Fullscreen"), playerIn());
    }

    @Test
    public void streamChannelPlaysAndFullscreenBackReturnsToPortrait() throws Exception {
        app = AppHost.launch();
        // The home page's own list already holds this channel, so no pick is needed.
        AppHost.row(app.list(), "Kênh Thể thao TV").performClick();
        app.await(() -> playerIn().contains("Stream: http://streams.invalid/live/thethao.m3u8"));
        assertEquals("Kênh Thể thao TV", playerTitle());
        // This channel has no episodes, so only the Liên quan tab appears.
        assertEquals(Arrays.asList("Liên quan"), tabs());
        assertEquals(Arrays.asList("Kênh Bóng đá", "Kênh Khám phá"), AppHost.rows(tabList()));

        // The first Button under the page is the one that requests landscape.
        AppHost.first(app.content().getView(), Button.class).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, app.home.getRequestedOrientation());
        // The landscape configuration is pushed by hand, so back runs as it would in a rotated
        // activity.
        rotate(Configuration.ORIENTATION_LANDSCAPE);
        // The first back only leaves fullscreen: the orientation returns to portrait and the
        // player page stays.
        app.back();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, app.home.getRequestedOrientation());
        assertTrue(app.content() instanceof PlayerFragment);
        rotate(Configuration.ORIENTATION_PORTRAIT);
        app.back();
        assertTrue(app.content() instanceof CategoryFragment);
        assertEquals("Truyền hình", app.title());
        // With the default ad flag, the AdMob slot stays gone.
        assertEquals("no AdMob ad ever loaded", View.GONE, app.home.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void lockedChannelShowsDialogAndLinklessChannelShowsError() throws Exception {
        app = AppHost.launch();
        // This channel is locked: a dialog opens and the page does not change.
        AppHost.row(app.list(), "Kênh Bóng đá").performClick();
        AppHost.idle();
        AlertDialog locked = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(locked);
        assertTrue(locked.isShowing());
        assertEquals("Nội dung đang bị khóa, bạn vui lòng xem nội dung khác và thử lại sau.",
                String.valueOf(shadowOf(locked).getMessage()));
        assertTrue(app.content() instanceof CategoryFragment);
        // The neutral button only closes the dialog.
        locked.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        AppHost.idle();
        assertFalse(locked.isShowing());

        app.pick("VTC");
        app.await(() -> AppHost.rows(app.list()).contains("Kênh Giáo dục"));
        AppHost.row(app.list(), "Kênh Giáo dục").performClick();
        // A progress dialog shows while the channel loads, so the wait skips both it and the
        // locked dialog to catch the error dialog.
        app.await(() -> ShadowAlertDialog.getLatestAlertDialog() != locked
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Đã có lỗi xảy ra, bạn vui lòng xem nội dung khác nhé!", String.valueOf(shadowOf(error).getMessage()));
        assertTrue(app.content() instanceof PlayerFragment);
        // The error dialog sits over the player page, and its positive button goes back to the VTC
        // provider page.
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.await(() -> app.content() instanceof ProviderListFragment);
        assertEquals("VTC", app.title());

        // Parsed with only an id and a name, with no link and no locked field. Opening it from the
        // home activity must still end with the same stream playing.
        Channel unmarked = new Gson().fromJson("{\"id\":\"4\",\"name\":\"Kênh Thể thao TV\"}", Channel.class);
        unmarked.open(app.home);
        app.await(() -> playerIn().contains("Stream: http://streams.invalid/live/thethao.m3u8"));
    }

    @Test
    public void searchFromToolbarPagesResultsInTwoColumns() throws Exception {
        app = AppHost.launch();
        SearchView search = (SearchView) shadowOf(app.home).getOptionsMenu().findItem(R.id.search).getActionView();
        // An empty submitted query leaves the current page as it is.
        search.setQuery("", true);
        AppHost.idle();
        assertTrue(app.content() instanceof CategoryFragment);

        search.setQuery("Kênh", true);
        // All thirty rows must be distinct and run in order from Kênh Thời sự VTV1 to Kênh Quốc
        // phòng.
        app.await(() -> app.content() instanceof SearchFragment && AppHost.rows(app.list()).size() == 30);
        assertEquals("Tìm kiếm - Kênh", app.title());
        List<String> rows = AppHost.rows(app.list());
        assertEquals("Kênh Thời sự VTV1", rows.get(0));
        assertEquals(30, new HashSet<>(rows).size());
        assertEquals("Kênh Quốc phòng", rows.get(29));
        // Search results sit in two columns, not in three as on category pages.
        assertEquals(2, columns(app.list()));

        search.setQuery("không có", true);
        // A query with no match shows a single message row, and back then leaves search for the
        // home page.
        app.await(() -> AppHost.rows(app.list()).contains("Không tìm thấy nội dung nào!"));
        assertEquals("Tìm kiếm - không có", app.title());
        assertEquals(1, app.list().getChildCount());
        app.back();
        assertTrue(app.content() instanceof CategoryFragment);
        assertEquals("Truyền hình", app.title());
    }

    @Test
    public void providerPageKeepsAtMostThreeRowsAndDropsEmptyCategories() throws Exception {
        StringBuilder channels = new StringBuilder(), big = new StringBuilder();
        for (int i = 1; i <= 12; i++) {
            channels.append(i > 1 ? "," : "").append('"').append(i).append("\":{\"name\":\"C").append(i)
                    .append("\",\"link\":\"http://streams.invalid/").append(i).append(i == 12 ? "\",\"locked\":1}" : "\"}");
            if (i < 12) big.append(i > 1 ? "," : "").append('"').append(i).append('"');
        }
        File data = File.createTempFile("backend", ".json");
        data.deleteOnExit();
        Files.write(data.toPath(), ("{\"channels\":{" + channels + "},\"categories\":[],\"providers\":[{\"id\":\"p\","
                + "\"name\":\"P\",\"groups\":[{\"id\":\"a\",\"name\":\"Big\",\"items\":[" + big + "]},"
                + "{\"id\":\"b\",\"name\":\"Locked\",\"items\":[\"12\"]}]}]}").getBytes(StandardCharsets.UTF_8));
        // The property is set only around this start and cleared in finally, so it is gone for any
        // later start.
        System.setProperty("backend.data", data.getPath());
        try {
            BackendServer.start(8791);
        } finally {
            System.clearProperty("backend.data");
        }
        // Points the app at the server just started before launching, so this launch's requests go
        // there.
        ApplicationBase.baseUrl = "http://localhost:8791/";
        app = AppHost.launch();
        assertEquals(Arrays.asList("P"), AppHost.rows(app.menu()));
        // The menu holds only provider P, because the data has no categories. Big shows its header
        // and nine of its eleven channels, and the Locked group, whose only channel is locked,
        // does not appear.
        assertEquals(Arrays.asList("Big", "C1", "C2", "C3", "C4", "C5", "C6", "C7", "C8", "C9"), AppHost.rows(app.list()));
    }

    @Test
    public void networkFailureLeavesThePlayerAndTheProviderPageRetriesOnTap() throws Exception {
        app = AppHost.launch();
        String backend = ApplicationBase.baseUrl;
        // Points requests at localhost port 1 so that they fail.
        ApplicationBase.baseUrl = "http://localhost:1/";
        AppHost.row(app.list(), "Kênh Thể thao TV").performClick();
        // The progress dialog shows and then closes, and the page stays on the category list with
        // the action bar visible, so a failed channel load opens no player.
        app.await(() -> ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog
                && !ShadowAlertDialog.getLatestAlertDialog().isShowing() && app.content() instanceof CategoryFragment);
        assertTrue(app.home.getActionBar().isShowing());

        app.pick("VTV");
        app.await(() -> AppHost.rows(app.list()).contains("Lỗi tải dữ liệu, chạm để thử lại"));
        ApplicationBase.baseUrl = backend;
        // The click goes to the error view inside the row, not to the row itself; with the base
        // URL restored, the retry fills all ten rows.
        AppHost.row(app.list(), "Lỗi tải dữ liệu, chạm để thử lại").findViewById(R.id.view_load_data_error).performClick();
        app.await(() -> AppHost.rows(app.list()).size() == 10);
        assertEquals("Thời sự", AppHost.rows(app.list()).get(0));
    }

    @Test
    public void providerPageDropsItsErrorRowWhenTheNetworkComesBack() throws Exception {
        app = AppHost.launch();
        int port;
        // Binds port 0 to get a free port, then closes the socket, so the app's first request
        // finds nothing listening there.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        ApplicationBase.baseUrl = "http://localhost:" + port + "/";
        app.pick("VTV");
        app.await(() -> AppHost.rows(app.list()).contains("Lỗi tải dữ liệu, chạm để thử lại"));
        BackendServer server = BackendServer.start(port);
        try {
            // The connectivity broadcast alone makes the page load again, with no tap.
            app.home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            app.await(() -> AppHost.rows(app.list()).contains("Thời sự"));
            assertFalse(AppHost.rows(app.list()).contains("Lỗi tải dữ liệu, chạm để thử lại"));
            assertEquals(10, AppHost.rows(app.list()).size());
        } finally {
            // Stopped in finally so the port is freed even when a wait fails.
            server.stop();
        }
    }

    @Test
    public void youtubeActivityLoadsTheIdOfItsExtra() {
        // The extra holds a bare video id, which the activity shows in its youtube_view; without
        // the extra nothing is shown.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityYoutubePlayerView.class)
                .putExtra("Video youtube extra", "Ts1VtvNews0");
        ActivityYoutubePlayerView player = Robolectric.buildActivity(ActivityYoutubePlayerView.class, intent).setup().get();
        assertEquals(Arrays.asList("YouTube: Ts1VtvNews0"), AppHost.texts(player.findViewById(R.id.youtube_view)));
        ActivityYoutubePlayerView idle = Robolectric.buildActivity(ActivityYoutubePlayerView.class).setup().get();
        assertEquals(Arrays.asList(), AppHost.texts(idle.findViewById(R.id.youtube_view)));
    }

    @Test
    public void oldVersionPromptOnlyWhenInstalledAndYesUninstalls() throws Exception {
        app = AppHost.launch();
        // With the old package absent, launching shows no prompt.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        PackageInfo old = new PackageInfo();
        old.packageName = "com.vn.xemtv2016";
        // Installing a package with that name in the shadow package manager makes the next launch
        // ask.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(old);
        app = AppHost.launch();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(prompt);
        assertTrue(prompt.isShowing());
        assertEquals("Bạn có muốn xóa phiên bản cũ của XTivi?", String.valueOf(shadowOf(prompt).getMessage()));
        // The positive button starts an ACTION_DELETE whose package: URI names that package.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        Intent delete = shadowOf(app.home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:com.vn.xemtv2016", delete.getDataString());
    }

    @Test
    public void adSlotFollowsTheAdNetworkFlag() throws Exception {
        app = AppHost.launch();
        assertEquals(View.GONE, app.home.findViewById(R.id.adView).getVisibility());
        assertEquals(View.GONE, app.home.findViewById(R.id.startAppBanner).getVisibility());

        // Flips the static ad flag, so the second launch shows the other banner slot; setUp and
        // tearDown put it back.
        AhtiviApplication.useStartApp = true;
        app = AppHost.launch();
        assertEquals(View.VISIBLE, app.home.findViewById(R.id.startAppBanner).getVisibility());
        assertEquals(View.GONE, app.home.findViewById(R.id.adView).getVisibility());
    }

    private String playerTitle() {
        // Empty rather than null while no player page or view exists, so await conditions can
        // compare it directly.
        return app.content() instanceof PlayerFragment && app.content().getView() != null ? String.valueOf(
                ((TextView) app.content().getView().findViewById(R.id.tv_content_title)).getText()) : "";
    }

    /** The texts inside the player slot. */
    private List<String> playerIn() {
        // An empty list while the player page or its view is missing.
        return app.content() instanceof PlayerFragment && app.content().getView() != null
                ? AppHost.texts(app.content().getView().findViewById(R.id.layout_ahtivi_player)) : Arrays.asList();
    }

    private TabLayout tabLayout() {
        // Assumes the content fragment has a view; callers use it only once the player page is
        // shown.
        return app.content().getView().findViewById(R.id.tab_layout);
    }

    private List<String> tabs() {
        return app.content() instanceof PlayerFragment ? AppHost.texts(tabLayout()) : Arrays.asList();
    }

    private RecyclerView tabList() {
        // The first RecyclerView found depth-first under the tab pager, or null unless a player
        // page is in the container.
        return app.content() instanceof PlayerFragment ? AppHost.first(
                app.content().getView().findViewById(R.id.viewpager_video_detail), RecyclerView.class) : null;
    }

    private void rotate(int orientation) {
        // A copy of the current configuration with only the orientation changed, delivered through
        // the controller as a rotation.
        Configuration config = new Configuration(app.home.getResources().getConfiguration());
        config.orientation = orientation;
        app.controller.configurationChange(config);
        AppHost.idle();
    }

    private static List<Integer> fullSpanRows(RecyclerView list) {
        List<Integer> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Casts to the staggered grid's params, so this works only on lists using
            // StaggeredGridLayoutManager; indexes count the laid-out children from the top.
            ViewGroup.LayoutParams lp = list.getChildAt(i).getLayoutParams();
            if (((StaggeredGridLayoutManager.LayoutParams) lp).isFullSpan()) out.add(i);
        }
        return out;
    }

    /** Lays the list out 900 px wide and counts the distinct left edges of its rows. */
    private static int columns(RecyclerView list) {
        // Exactly 900 px wide with an unspecified height. Full-span rows begin at the first
        // column's left edge, so only real column edges add to the count.
        list.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 900, list.getMeasuredHeight());
        Set<Integer> lefts = new HashSet<>();
        for (int i = 0; i < list.getChildCount(); i++) lefts.add(list.getChildAt(i).getLeft());
        return lefts.size();
    }
}
