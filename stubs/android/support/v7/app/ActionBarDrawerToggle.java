// Stand-in for the support library's ActionBarDrawerToggle: keeps the drawer state and sets the
// navigation button's description (on the toolbar, else on the activity's action bar). While the
// indicator is enabled the action bar's up button shows a plain placeholder (a light square) in its
// place; disabled, the theme's up arrow comes back.
package android.support.v7.app;

import android.app.ActionBar;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {
    private final Activity mActivity;
    private final Toolbar mToolbar;
    private final int mOpenRes;
    private final int mCloseRes;
    private boolean mEnabled = true;
    private boolean mOpen;
    private final GradientDrawable mIndicator = new GradientDrawable();

    /**
     * The drawer layout is ignored and no click listener is set, unlike the real toggle, whose
     * toolbar button opens and closes the drawer.
     */
    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar,
                                 int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        mActivity = activity;
        mToolbar = toolbar;
        mOpenRes = openDrawerContentDescRes;
        mCloseRes = closeDrawerContentDescRes;
        int size = Math.round(18 * activity.getResources().getDisplayMetrics().density);
        mIndicator.setColor(0xFFFFFFFF);
        mIndicator.setSize(size, size);
    }

    public void syncState() {
        ActionBar actionBar = mActivity.getActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(mEnabled ? mIndicator : null);
        }
        if (!mEnabled) {
            return;
        }
        int description = mOpen ? mCloseRes : mOpenRes;
        if (mToolbar != null) {
            mToolbar.setNavigationContentDescription(description);
        } else if (actionBar != null) {
            actionBar.setHomeActionContentDescription(description);
        }
    }

    public void setDrawerIndicatorEnabled(boolean enable) {
        mEnabled = enable;
        syncState();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        syncState();
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        mOpen = true;
        syncState();
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        mOpen = false;
        syncState();
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }
}
