/*
 * Covers an activity's content view with an overlay that any tap removes; the one-argument form
 * builds a translucent view and hands it to the two-argument form, which adds it at full size.
 */
package vn.com.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class ViewUtils {
    /**
     * A plain translucent overlay.
     */
    public static void showOverlay(Activity activity) {
        View overlay = new View(activity);
        // ARGB with alpha 0x80 over black, so about half-opaque.
        overlay.setBackgroundColor(0x80000000);
        showOverlay(activity, overlay);
    }

    /**
     * Puts the view over the activity's content; a tap removes it.
     */
    public static void showOverlay(Activity activity, final View overlay) {
        final ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        content.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                content.removeView(overlay);
            }
        });
    }
}
