// Stand-in for the support library's DrawerLayout: a FrameLayout whose start/end-gravity children are
// drawers, VISIBLE over the content when open, GONE when closed; opened and closed by code only.
package android.support.v4.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {
    public static final int LOCK_MODE_UNLOCKED = 0;
    public static final int LOCK_MODE_LOCKED_CLOSED = 1;
    public static final int STATE_IDLE = 0;

    public interface DrawerListener {
        void onDrawerSlide(View drawerView, float slideOffset);

        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);

        void onDrawerStateChanged(int newState);
    }

    private DrawerListener mListener;
    private Drawable mShadow;

    public DrawerLayout(Context context) {
        super(context);
    }

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean isDrawer(View child) {
        int gravity = ((LayoutParams) child.getLayoutParams()).gravity;
        int g = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        return child.getParent() == this && (g == Gravity.LEFT || g == Gravity.RIGHT);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (isDrawer(child)) {
            child.setVisibility(GONE);
        }
    }

    public boolean isDrawerOpen(View drawer) {
        return drawer != null && isDrawer(drawer) && drawer.getVisibility() == VISIBLE;
    }

    /** Allowed by code even when locked closed, like the real one. */
    public void openDrawer(View drawer) {
        if (!isDrawer(drawer)) {
            throw new IllegalArgumentException("View " + drawer + " is not a sliding drawer");
        }
        if (drawer.getVisibility() != VISIBLE) {
            drawer.setVisibility(VISIBLE);
            if (mListener != null) {
                // Listeners get the full slide and the open together, at once, and
                // onDrawerStateChanged is never called here, unlike the library, which animates
                // the drawer and reports its dragging and settling states.
                mListener.onDrawerSlide(drawer, 1f);
                mListener.onDrawerOpened(drawer);
            }
        }
    }

    public void closeDrawers() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isDrawerOpen(child)) {
                child.setVisibility(GONE);
                if (mListener != null) {
                    mListener.onDrawerSlide(child, 0f);
                    mListener.onDrawerClosed(child);
                }
            }
        }
    }

    /** There are no drag gestures here, so locking closed only closes the drawers; code may still open them. */
    public void setDrawerLockMode(int lockMode) {
        if (lockMode == LOCK_MODE_LOCKED_CLOSED) {
            closeDrawers();
        }
    }

    /**
     * The gravity argument is ignored here: the shadow goes along the right edge of every open
     * drawer, whereas the library draws it only for the drawer on the edge that the gravity names.
     */
    public void setDrawerShadow(int resId, int gravity) {
        mShadow = getContext().getDrawable(resId);
        invalidate();
    }

    public void setDrawerListener(DrawerListener listener) {
        mListener = listener;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (int i = 0; mShadow != null && i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isDrawerOpen(child)) {
                int w = Math.max(0, mShadow.getIntrinsicWidth());
                mShadow.setBounds(child.getRight(), child.getTop(), child.getRight() + w, child.getBottom());
                mShadow.draw(canvas);
            }
        }
    }
}
