// Stand-in for the support library's SwipeRefreshLayout: a FrameLayout in which pulling down
// (content at its top) and releasing calls the refresh listener; while refreshing a plain disc is drawn.
package android.support.v4.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private final Paint mDiscPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnRefreshListener mListener;
    private boolean mRefreshing;
    private float mDownY;
    private boolean mDragging;

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDiscPaint.setColor(Color.WHITE);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
        invalidate();
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    public void setProgressBackgroundColorSchemeResource(int colorRes) {
        mDiscPaint.setColor(getContext().getColor(colorRes));
        invalidate();
    }

    private void track(MotionEvent ev) {
        float dy = ev.getY() - mDownY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                mDragging |= dy > ViewConfiguration.get(getContext()).getScaledTouchSlop();
                break;
            case MotionEvent.ACTION_UP:
                // Nothing follows the finger during the pull, unlike the library, whose spinner
                // slides down with it; here the disc appears only once refreshing is set, and a
                // release with no listener set does not start refreshing at all.
                if (mDragging && dy > 64 * getResources().getDisplayMetrics().density && mListener != null) {
                    setRefreshing(true);
                    mListener.onRefresh();
                }
                mDragging = false;
                break;
            default:
                mDragging = false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        if (!isEnabled() || mRefreshing || content != null && content.canScrollVertically(-1)) {
            return false;
        }
        track(ev);
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mRefreshing) {
            return false;
        }
        track(ev);
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mRefreshing) {
            float r = 20 * getResources().getDisplayMetrics().density;
            canvas.drawCircle(getWidth() / 2f, 2 * r, r, mDiscPaint);
        }
    }
}
