/*
 * Drives the app end to end under Robolectric. launch clears statics that would leak between
 * tests, starts the backend on port 8765, builds the splash, and takes the intent it fired to
 * build MainActivity. It then polls until the menu and first page are loaded. Tests act through
 * pick, back and tapToolbarButton and read the screen through menu, list, title and rows. Each
 * action idles the main looper so posted work runs before the next assertion, and the static
 * helpers walk view trees depth-first.
 */
package prinebex.hc.com.vn.ahtivi.v2;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import prinebex.hc.com.vn.ahtivi.v2.base.MainActivity;
import prinebex.hc.com.vn.ahtivi.v2.splash.SplashActivity;
import vn.com.hctivi.plus.R;
import vn.com.mimenix.projectbase.navigation.PageItem;
import vn.com.mimenix.projectbase.navigation.PageStack;
import vn.com.mimenix.projectbase.network.ApiRequest;

/** Launches the app as the user does (splash, then MainActivity) against the backend stand-in. */
final class AppHost {
    /**
     * The splash that launch built; tests check that it is finishing.
     */
    final SplashActivity splash;
    /**
     * The intent the splash fired, reused to build the home activity.
     */
    final Intent started;
    /**
     * Kept so tests can recreate the home activity or push configuration changes through it.
     */
    final ActivityController<MainActivity> controller;
    final MainActivity home;

    private AppHost(SplashActivity splash, Intent started) {
        this.splash = splash;
        this.started = started;
        // setup() runs create, start and resume, so the home activity is resumed once the
        // constructor returns.
        controller = Robolectric.buildActivity(MainActivity.class, started).setup();
        home = controller.get();
    }

    /**
     * PageStack's singleton, the current page key and the session-timeout flag are static, so
     * without this reset one launch's pages and selection would carry into the next.
     */
    static void resetStatics() throws Exception {
        Field instance = PageStack.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        PageItem.currentKey = "";
        ApiRequest.sessionTimeoutHandled.set(false);
    }

    /** Starts the app and waits until the drawer menu and the first entry's page are shown. */
    static AppHost launch() throws Exception {
        resetStatics();
        BackendServer.start(8765);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Robolectric only records activities started by the splash, so the intent is read here
        // and launched by hand.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull("splash starts nothing", next);
        final AppHost app = new AppHost(splash, next);
        // Waits for at least one menu row and for a page list that has no loading row left.
        app.await(() -> rows(app.menu()).size() > 0 && app.loaded());
        return app;
    }

    static void idle() {
        // Runs the tasks queued on the main looper that are due now.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds with a 20 ms sleep between them, about ten seconds beyond the idling
        // itself, so work on other threads has time to post back to the main looper.
        for (int i = 0; i < 500; i++) {
            idle();
            if (condition.getAsBoolean()) {
                // A second idle lets work posted by whatever made the condition true finish before
                // the caller asserts.
                idle();
                return;
            }
            Thread.sleep(20);
        }
        // Lists the visible texts of the whole window so a timeout shows what was on screen.
        fail("timed out; screen: " + texts(home.getWindow().getDecorView()));
    }

    RecyclerView menu() {
        return home.findViewById(R.id.listmenu);
    }

    Fragment content() {
        return home.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The list of the page in the container (null while none). */
    RecyclerView list() {
        // Null while the container holds no fragment or its view is not created yet, so await
        // conditions can poll it before the page exists.
        return content() != null && content().getView() != null
                ? (RecyclerView) content().getView().findViewById(R.id.list_data) : null;
    }

    /** The page's list is shown and has no loading row left. */
    boolean loaded() {
        List<String> rows = rows(list());
        // An empty list also counts as not loaded, so a page still waiting for its data is not
        // taken as finished.
        return !rows.isEmpty() && !rows.contains(home.getString(R.string.loading_data));
    }

    String title() {
        // getTitle may be null; String.valueOf then gives "null" instead of throwing.
        return String.valueOf(home.getActionBar().getTitle());
    }

    boolean drawerOpen() {
        return home.findViewById(R.id.navigation_drawer).getVisibility() == View.VISIBLE;
    }

    void tapToolbarButton() {
        // Takes the first ImageButton found depth-first under the toolbar.
        first(home.findViewById(R.id.toolbar), ImageButton.class).performClick();
        idle();
    }

    /** Opens the drawer with the toolbar button and taps the entry with this title. */
    void pick(String entry) throws InterruptedException {
        tapToolbarButton();
        row(menu(), entry).performClick();
        idle();
    }

    void back() {
        home.onBackPressed();
        idle();
    }

    /** Each row of a list as its first text ("" if none). */
    static List<String> rows(RecyclerView list) {
        List<String> out = new ArrayList<>();
        // A null list gives an empty result, which is what lets list() return null during polling.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            List<String> t = texts(list.getChildAt(i));
            // Only the first visible, non-empty text of each row is kept, in depth-first order.
            out.add(t.isEmpty() ? "" : t.get(0));
        }
        return out;
    }

    static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // Matches any visible text in the row, not only the first, and returns the earliest
            // matching row.
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + text + " in " + rows(list));
    }

    /** The texts shown under a view, in order. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // GONE and INVISIBLE views are skipped along with all their children, so hidden rows and
        // loading views never appear in the result.
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty texts are left out, so blank TextViews add nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    static <T extends View> T first(View view, Class<T> type) {
        // Pre-order: the view itself is tested before its children. Unlike collect, hidden views
        // are not skipped, and null comes back when nothing matches.
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = first(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
