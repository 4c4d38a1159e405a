/*
 * Drives the app through its launch inside Robolectric with native graphics, so the screen can be
 * drawn into a real bitmap. The single test method keeps running the main looper between steps,
 * because menu loading and network replies arrive as posted tasks. Two helpers walk the view tree
 * depth-first: one prints the visible text and one finds the first view of a given class.
 */
package vn.com.hctivi.plus;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import java.io.FileOutputStream;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import prinebex.hc.com.vn.ahtivi.v2.base.MainActivity;
import prinebex.hc.com.vn.ahtivi.v2.splash.SplashActivity;

/**
 * The start: the host's part only. Starts the backend stand-in, launches SplashActivity as the
 * launcher does, follows it to MainActivity, lets the drawer menu load, opens it with the toolbar
 * button, prints the texts on the screen and saves a screenshot to target/start-screen.png.
 * Run by the README's start command; not part of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        BackendServer.start(8765);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Robolectric records started intents instead of launching them, so the intent the splash
        // screen asked for is read back and used to build MainActivity, with any extras it
        // carries.
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ViewGroup menu = home.findViewById(R.id.listmenu);
        // Polls at most 400 times, about ten seconds of sleep plus idle time, until the menu has
        // rows and list_data exists; on timeout it goes on silently rather than failing.
        for (int i = 0; i < 400 && (menu.getChildCount() == 0 || home.findViewById(R.id.list_data) == null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // Twenty more rounds, about half a second, let tasks posted after those views appeared
        // finish before the drawer is opened.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // Clicks the first ImageButton found in the toolbar's subtree; if there is none, findFirst
        // returns null and this line throws NullPointerException.
        findFirst(home.findViewById(R.id.toolbar), ImageButton.class).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        View decor = home.getWindow().getDecorView();
        System.out.println("Title: " + home.getActionBar().getTitle());
        printTexts(decor);
        // Width and height come from the last layout pass; createBitmap throws on a zero size, so
        // the decor view must already be laid out.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, and FileOutputStream throws if
        // the target folder does not exist.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start-screen.png");
    }

    private static void printTexts(View view) {
        // isShown is false when this view or any ancestor is not visible, so a hidden subtree is
        // skipped with all its children.
        if (!view.isShown()) return;
        // Empty texts are skipped; subclasses such as Button and EditText are TextViews too and
        // print as well.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static <T extends View> T findFirst(View view, Class<T> type) {
        // Tests the view itself before its children, so the match returned is the first one in
        // depth-first pre-order; null means nothing matched.
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = findFirst(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
