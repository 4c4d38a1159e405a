/*
 * Reads screen sizes in pixels from display metrics. The bottom bar height is not read directly
 * but derived from two measurements of the default display.
 */
package vn.com.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class ScreenUtils {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Height of the navigation bar: the real display height minus the usable one, 0 if none.
     */
    public static int getBottomBarHeight(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics real = new DisplayMetrics();
        DisplayMetrics usable = new DisplayMetrics();
        // getRealMetrics includes system decorations and needs API level 17 or later.
        display.getRealMetrics(real);
        display.getMetrics(usable);
        // For example, a real height of 1920 and a usable height of 1794 give 126; max clamps any
        // negative difference to 0.
        return Math.max(0, real.heightPixels - usable.heightPixels);
    }
}
