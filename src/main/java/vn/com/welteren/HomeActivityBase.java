/*
 * Activity base hosting a toolbar, a NavigationDrawerFragment and a content container, and keeping
 * the drawer's indicator and lock in step with the fragment back stack. A detail counts as showing
 * when the top back-stack entry's name does not start with Home_screen; the toolbar button then
 * pops it, otherwise it toggles the drawer. The class declares NavigationDrawerCallbacks but
 * leaves onNavigationItemSelected to subclasses, and the drawer fragment invokes it after closing.
 * On restore with the instance-saved flag, the activity relaunches through createRestartIntent and
 * finishes before any views are built.
 */
package vn.com.welteren;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

import vn.com.talrolor.ActivitiBase;
import vn.com.talrolor.BaseFragment;
import vn.com.util.ExtraKeys;
import vn.com.util.FragmentLoader;
import vn.com.mimenix.projectbase.R;

public abstract class HomeActivityBase extends ActivitiBase implements
        NavigationDrawerFragment.NavigationDrawerCallbacks {

    protected Toolbar toolbar;

    private boolean rootActive = true;

    /**
     * Fires after each back stack change, reapplying the drawer state and passing the container's
     * current fragment, possibly null, to the subclass.
     */
    private FragmentManager.OnBackStackChangedListener backStackListener = new FragmentManager.OnBackStackChangedListener() {
        @Override
        public void onBackStackChanged() {
            updateDrawerIndicator();
            Fragment f = getSupportFragmentManager().findFragmentById(getContainerId());
            onFragmentChanged(f);
        }
    };

    /**
     * Ignored while content is refreshing; pops a showing detail, otherwise opens or closes the
     * drawer and then syncs the toggle icon.
     */
    private View.OnClickListener navigationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isContentRefreshing()) return;

            if (isDetailShowing()) {
                getSupportFragmentManager().popBackStack();
                // The pop is asynchronous, so this update may still see the old top entry; the
                // back-stack listener runs again after the pop completes.
                updateDrawerIndicator();
            } else {
                if(drawerFragment.isDrawerOpen()) {
                    drawerFragment.closeDrawer();
                } else {
                    drawerFragment.openDrawer();
                }
                drawerFragment.drawerToggle.syncState();
            }
        }
    };

    /**
     * Fragment managing the behaviors, interactions and presentation of the navigation drawer.
     */
    protected NavigationDrawerFragment drawerFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The relaunch path marks the activity destroyed, clears the whole back stack and
        // finishes, returning before the layout is set.
        if (savedInstanceState != null && savedInstanceState.getBoolean(ExtraKeys.KEY_INSTANCE_SAVED)) {
            // Relaunch through a new activity and close this one
            final Intent restartIntent = createRestartIntent();
            restartIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(restartIntent);
            destroyed = true;
            rootActive = false;
            getSupportFragmentManager().popBackStack(null,
                    FragmentManager.POP_BACK_STACK_INCLUSIVE);
            finish();
            return;
        }
        setContentView(R.layout.activity_home_base);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Set up the drawer.
        drawerFragment = createDrawerFragment();
        // Committed into navigation_drawer before setUp, which uses that id to look up the drawer
        // view.
        new FragmentLoader(R.id.navigation_drawer, getSupportFragmentManager(), drawerFragment).commit();
        drawerFragment.setUp(R.id.navigation_drawer,
                (DrawerLayout) findViewById(R.id.drawer_layout), toolbar, this);
        // Depends on setUp having created drawerToggle.
        updateDrawerIndicator();

        // Set up the navigation / up button to follow our expected behavior

        setSupportActionBar(toolbar);
        // Valid only after setSupportActionBar has installed the toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportFragmentManager().addOnBackStackChangedListener(backStackListener);
        toolbar.setNavigationOnClickListener(navigationClickListener);
        setBackPressListeners(this, drawerFragment);
    }

    /**
     * Detail showing: the indicator is off and the drawer is closed and locked; otherwise the
     * indicator is on and the drawer is unlocked.
     */
    public void updateDrawerIndicator() {
        boolean enabled = !isDetailShowing();
        drawerFragment.drawerToggle.setDrawerIndicatorEnabled(enabled);

        if (enabled) {
            drawerFragment.unlockDrawer();
        } else {
            drawerFragment.lockDrawer();
        }
    }

    /**
     * An empty stack yields false; otherwise only the entry at count - 1 is checked, for example
     * index 1 when two entries exist.
     */
    public boolean isDetailShowing() {
        int backStackCount = getSupportFragmentManager().getBackStackEntryCount();
        if (backStackCount - 1 >= 0) {
            FragmentManager.BackStackEntry backStackEntry = getSupportFragmentManager().getBackStackEntryAt(backStackCount - 1);
            return !isHomeEntry(backStackEntry);
        }
        return false;
    }

    protected boolean isHomeEntry(FragmentManager.BackStackEntry backStackEntry) {
        return backStackEntry.getName().startsWith("Home_screen");
    }

    public int getContainerId() {
        return R.id.container;
    }

    /**
     * True only for a BaseFragment in the container that reports refreshing.
     */
    @Override
    public boolean isContentRefreshing() {
        Fragment f = getSupportFragmentManager().findFragmentById(getContainerId());
        if (f != null && f instanceof BaseFragment) {
            if (((BaseFragment) f).isRefreshing()) {
                return true;
            }
        }
        return false;
    }

    protected abstract void onFragmentChanged(Fragment f);

    /**
     * Called once in onCreate; the activity itself becomes the fragment's callbacks in onAttach.
     */
    protected abstract NavigationDrawerFragment createDrawerFragment();

    protected abstract Intent createRestartIntent();

}
