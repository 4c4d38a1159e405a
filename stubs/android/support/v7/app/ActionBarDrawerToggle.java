// Stand-in for the support library's ActionBarDrawerToggle: keeps the drawer state; draws no icon, only
// sets the navigation button's description (on the toolbar, else on the activity's action bar).
package android.support.v7.app;

import android.app.ActionBar;
import android.app.Activity;
import android.content.res.Configuration;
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

    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar,
                                 int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        mActivity = activity;
        mToolbar = toolbar;
        mOpenRes = openDrawerContentDescRes;
        mCloseRes = closeDrawerContentDescRes;
    }

    public void syncState() {
        if (!mEnabled) {
            return;
        }
        int description = mOpen ? mCloseRes : mOpenRes;
        ActionBar actionBar = mActivity.getActionBar();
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
