/*
 * Keeps the drawable's aspect ratio: after the normal measure pass, the height is replaced by one
 * computed from the measured width. Without a drawable, or with one that has no positive intrinsic
 * width, the measured size is left as it is.
 */
package vn.com.base.customview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Takes the height that keeps its drawable's aspect ratio at the measured width.
 */
public class AutoResizeImageView extends ImageView {
    public AutoResizeImageView(Context context) {
        super(context);
    }

    public AutoResizeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoResizeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Drawable drawable = getDrawable();
        // The width check avoids a division by zero; drawables without a size report a
        // non-positive intrinsic width.
        if (drawable != null && drawable.getIntrinsicWidth() > 0) {
            int width = getMeasuredWidth();
            // Integer arithmetic that truncates: width 300 and a 400×200 drawable give 300*200/400
            // = 150.
            setMeasuredDimension(width, width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth());
        }
    }
}
