package prinebex.hc.com.vn.ahtivi.v2.detail;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

import prinebex.hc.com.vn.ahtivi.v2.base.AppBaseActivity;
import prinebex.hc.com.vn.ahtivi.v2.model.Channel;
import prinebex.hc.com.vn.ahtivi.v2.util.ItemCache;

/**
 * Shows up to two tabs: related items first when present, then main items.
 */
public class TabPagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<Channel> mainItems;
    private ArrayList<Channel> relatedItems;

    public TabPagerAdapter(FragmentManager fm, ArrayList<Channel> mainItems,
                           ArrayList<Channel> relatedItems) {
        super(fm);
        this.relatedItems = relatedItems;
        this.mainItems = mainItems;
        // Empty lists count as absent, so no empty tab is shown
        if (this.relatedItems != null && this.relatedItems.size() == 0) {
            this.relatedItems = null;
        }
        if (this.mainItems != null && this.mainItems.size() == 0) {
            this.mainItems = null;
        }
    }

    /**
     * Each fragment reads its list from ItemCache by class name, so the list is stored right as
     * the fragment is created, before its views are built.
     */
    @Override
    public Fragment getItem(int position) {
        AppBaseActivity fragment;
        if (position == 0) {
            if (relatedItems != null) {
                fragment = new PrimaryListFragment();
                ItemCache.getInstance().putItems(PrimaryListFragment.class.getName(), relatedItems);
            } else {
                fragment = new SecondaryListFragment();
                ItemCache.getInstance().putItems(SecondaryListFragment.class.getName(), mainItems);
            }
        } else {
            ItemCache.getInstance().putItems(SecondaryListFragment.class.getName(), mainItems);
            fragment = new SecondaryListFragment();
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // Two tabs when both lists exist, one when only one exists, none when both are empty or
        // null.
        return (mainItems != null && relatedItems != null) ? 2 : (mainItems == null && relatedItems == null ? 0 : 1);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
            default:
                // Tab 0 is labelled "Phần" only while related items exist; otherwise it shows the
                // main list and takes the other label.
                if (position == 0) {
                    return relatedItems != null ? "Phần" : "Liên quan";
                } else {
                    return "Liên quan";
                }
        }
    }
}
