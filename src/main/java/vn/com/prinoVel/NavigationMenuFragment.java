/*
 * Drawer fragment that lists page items in a RecyclerView and ties a DrawerLayout to the toolbar
 * through an ActionBarDrawerToggle. The host commits the fragment and then calls setUp, which
 * stores the layout and drawer view, builds the toggle and syncs it on a posted runnable. The
 * lock, unlock, open and close methods act on that stored layout, so they depend on setUp having
 * run. Rows come from the subclass's createMenuItems, and back presses are delegated to the shared
 * PageStack, with the list redrawn when it moves back.
 */
package vn.com.prinoVel;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;

import vn.com.rallazo.LoadMoreRecyclerAdapter;
import vn.com.talrolor.ActivitiBase;
import vn.com.talrolor.BaseFragment;
import vn.com.welteren.BackPressHandler;
import vn.com.mimenix.projectbase.R;
import vn.com.mimenix.projectbase.navigation.PageItem;
import vn.com.mimenix.projectbase.navigation.PageStack;

/**
 * Fragment used for managing interactions for and presentation of a navigation drawer.
 */
public abstract class NavigationMenuFragment extends BaseFragment implements BackPressHandler {

    /**
     * Helper component that ties the action bar to the navigation drawer.
     */
    public ActionBarDrawerToggle drawerToggle;

    /**
     * drawerLayout and drawerView stay null until setUp; isDrawerOpen allows for that, and the
     * other drawer methods rely on setUp having run.
     */
    private DrawerLayout drawerLayout;
    private View drawerView;
    /**
     * Assigned in initViews only when the host activity is not flagged destroyed; otherwise it
     * stays null.
     */
    private RecyclerView menuList;

    /**
     * Copies the subclass's items into a new list and sets the more-data, no-data and error flags
     * to false with zero padding, so the menu is a fixed list.
     */
    private LoadMoreRecyclerAdapter<PageItem> createMenuAdapter() {
        LoadMoreRecyclerAdapter<PageItem> menuAdapter = new LoadMoreRecyclerAdapter<>(getActivity(), new ArrayList<>(createMenuItems()));
        menuAdapter.setHasMoreData(false).setShowNoDataView(false)
                .setShowErrorView(false)
                .setPadding(0);
        return menuAdapter;
    }

    public NavigationMenuFragment() {

    }

    protected abstract ArrayList<PageItem> createMenuItems();

    /**
     * Each call builds a new adapter from createMenuItems and replaces the layout manager, so it
     * can be called again to rebuild the rows; menuList must already be set by initViews.
     */
    public void setupMenuList() {
        LoadMoreRecyclerAdapter<PageItem> adapter = createMenuAdapter();
        if (adapter != null) {
            menuList.setLayoutManager(new LinearLayoutManager(getActivity()));
            menuList.setAdapter(adapter);
        }
    }

    @Override
    public boolean handleBackPressed() {
        // Back handling is delegated to the shared PageStack singleton; the rows redraw the new
        // selection.
        boolean handled = PageStack.getInstance().goBack();
        // Nothing is redrawn when goBack returns false, and that false is passed on so the press
        // can be handled elsewhere; the redraw uses menuList, so initViews must have run.
        if (handled) {
            menuList.getAdapter().notifyDataSetChanged();
        }
        return handled;
    }

    @Override
    public boolean isRefreshing() {
        // The drawer never reports refreshing, so it never blocks the host's navigation button.
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Indicate that this fragment would like to influence the set of actions in the action bar.
        setHasOptionsMenu(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.base_fragment_navigation_drawer;
    }

    @Override
    protected void initViews() {
        // The host activity's destroyed flag is set on its relaunch path; in that case no views
        // are looked up and menuList stays null.
        if (!getParentActivity().destroyed) {
            menuList = (RecyclerView) rootView.findViewById(R.id.listmenu);
            menuList.setHasFixedSize(true);
            menuList.setLayoutManager(new LinearLayoutManager(getActivity()));
            // attaches the adapter built by createMenuAdapter
            setupMenuList();
        }
    }

    public boolean isDrawerOpen() {
        return drawerLayout != null && drawerLayout.isDrawerOpen(drawerView);
    }

    /**
     * fragmentId is the container the host committed this fragment into; its view becomes the
     * drawer view opened and checked by the other methods.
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
                // Once the fragment is no longer added, the options menu is left alone.
                if (!isAdded()) {
                    return;
                }
                activity.supportInvalidateOptionsMenu(); // calls onPrepareOptionsMenu()
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                if (!isAdded()) {
                    return;
                }
                activity.supportInvalidateOptionsMenu(); // calls onPrepareOptionsMenu()
                // Hides the soft keyboard when the drawer opens, using the window token of the
                // activity's decor view.
                InputMethodManager inputMethodManager =
                        (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
                }
            }
        };

        // syncState is posted so it runs after the current pass, once the layout can report its
        // drawer state.
        this.drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                drawerToggle.syncState();
            }
        });

        // Registers the toggle as the drawer listener, which routes the open and close events to
        // the overrides above.
        this.drawerLayout.setDrawerListener(drawerToggle);
    }

    /**
     * Closes any open drawer before locking it closed, so a drawer left open when a detail appears
     * is shut.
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

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Relies on drawerToggle having been created by setUp before any configuration change
        // arrives.
        super.onConfigurationChanged(newConfig);
        // Forward the new configuration the drawer toggle component.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    public void closeDrawer() {
        drawerLayout.closeDrawers();
    }

    public void openDrawer() {
        drawerLayout.openDrawer(drawerView);
    }

}
