/*
 * Drawer fragment that wires a DrawerLayout to the toolbar through an ActionBarDrawerToggle and
 * reports a selected item to its host activity. onAttach requires the activity to implement
 * NavigationDrawerCallbacks and keeps it until onDetach. When the drawer finishes closing, a
 * stored pendingItem is delivered to the callbacks and then cleared, so the selection acts after
 * the close. setUp must run after the fragment is committed and before the lock, open, close and
 * configuration methods, since they use the layout and toggle it stores.
 */
package vn.com.welteren;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import vn.com.talrolor.ActivitiBase;
import vn.com.talrolor.BaseFragment;
import vn.com.mimenix.projectbase.R;

/**
 * Fragment used for managing interactions for and presentation of a navigation drawer.
 */
public abstract class NavigationDrawerFragment extends BaseFragment implements BackPressHandler {

    /**
     * A pointer to the current callbacks instance (the Activity).
     */
    private NavigationDrawerCallbacks callbacks;

    /**
     * Helper component that ties the action bar to the navigation drawer.
     */
    public ActionBarDrawerToggle drawerToggle;

    /**
     * Null until setUp; isDrawerOpen returns false in that case.
     */
    private DrawerLayout drawerLayout;
    private View drawerView;

    /**
     * Held until the drawer closes, delivered at most once, then cleared.
     */
    private HomeScreenItem pendingItem;

    public NavigationDrawerFragment() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Indicate that this fragment would like to influence the set of actions in the action bar.
        setHasOptionsMenu(true);
    }

    public boolean isDrawerOpen() {
        return drawerLayout != null && drawerLayout.isDrawerOpen(drawerView);
    }

    /**
     * fragmentId is the container this fragment was committed into; its view is the drawer view
     * that openDrawer and isDrawerOpen use.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar, ActivitiBase activity) {
        drawerView = activity.findViewById(fragmentId);
        this.drawerLayout = drawerLayout;
        this.drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

        drawerToggle = new ActionBarDrawerToggle(activity, drawerLayout,
                toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // Once the fragment is no longer added, neither the menu is invalidated nor a
                // pending item delivered.
                if (!isAdded()) {
                    return;
                }
                activity.supportInvalidateOptionsMenu(); // calls onPrepareOptionsMenu()
                // If the callbacks are already gone, the pending item is dropped but still
                // cleared.
                if(pendingItem != null) {
                    if(null != callbacks) {
                        callbacks.onNavigationItemSelected(pendingItem);
                    }
                    pendingItem = null;
                }

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                if (!isAdded()) {
                    return;
                }
                activity.supportInvalidateOptionsMenu(); // calls onPrepareOptionsMenu()
                // Hides the soft keyboard when the drawer opens.
                InputMethodManager inputMethodManager =
                        (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
                }
            }
        };

        // Posted so syncState runs after the current pass, once the layout can report its drawer
        // state.
        this.drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                drawerToggle.syncState();
            }
        });

        // The toggle receives the drawer events that trigger the overrides above.
        this.drawerLayout.setDrawerListener(drawerToggle);
    }

    /**
     * Closes the drawer before locking it closed.
     */
    public void lockDrawer() {
        drawerLayout.closeDrawers();
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    public void unlockDrawer() {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement the interface fails here with an explanatory
        // ClassCastException.
        try {
            callbacks = (NavigationDrawerCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onDetach() {
        // Drops the activity reference so a later close cannot call a detached host.
        callbacks = null;
        super.onDetach();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // drawerToggle must already exist from setUp.
        super.onConfigurationChanged(newConfig);
        // Forward the new configuration the drawer toggle component.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Callbacks interface that all activities using this fragment must implement.
     */
    public static interface NavigationDrawerCallbacks {
        /**
         * Called when an item in the navigation drawer is selected.
         *
         * @param item the selected item
         */
         void onNavigationItemSelected(HomeScreenItem item);
    }

    public void closeDrawer() {
        drawerLayout.closeDrawers();
    }

    public void openDrawer() {
        drawerLayout.openDrawer(drawerView);
    }
}
