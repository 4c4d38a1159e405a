/*
 * Builds the detail screen's tabs from two channel lists, episodes and related items. The
 * constructor treats empty lists as null. After that, the null state of each list decides the tab
 * count, the titles and which fragment class fills each position. getItem hands the list to the
 * new fragment by storing it in ItemCache under that fragment's class name.
 */
package prinebex.hc.com.vn.ahtivi.v2.detail;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

import prinebex.hc.com.vn.ahtivi.v2.base.AppBaseActivity;
import prinebex.hc.com.vn.ahtivi.v2.model.Channel;
import prinebex.hc.com.vn.ahtivi.v2.util.ItemCache;

/**
 * Shows up to two tabs: the episodes first when present, then the related items.
 */
public class TabPagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<Channel> relatedItems;
    private ArrayList<Channel> episodes;

    public TabPagerAdapter(FragmentManager fm, ArrayList<Channel> relatedItems,
                           ArrayList<Channel> episodes) {
        super(fm);
        this.episodes = episodes;
        this.relatedItems = relatedItems;
        // Empty lists count as absent, so no empty tab is shown
        if (this.episodes != null && this.episodes.size() == 0) {
            this.episodes = null;
        }
        if (this.relatedItems != null && this.relatedItems.size() == 0) {
            this.relatedItems = null;
        }
    }

    @Override
    public Fragment getItem(int position) {
        AppBaseActivity fragment;
        // Position 1 exists only when both lists are present. So position 0 holds the episodes if
        // there are any, and otherwise the related list.
        if (position == 0) {
            if (episodes != null) {
                fragment = new PrimaryListFragment();
                // The list is cached before the fragment reads it in initViews, and the key is the
                // class name that the fragment looks up.
                ItemCache.getInstance().putItems(PrimaryListFragment.class.getName(), episodes);
            } else {
                fragment = new SecondaryListFragment();
                ItemCache.getInstance().putItems(SecondaryListFragment.class.getName(), relatedItems);
            }
        } else {
            // Reaching position 1 means both lists are non-null, so this is always the related
            // list. It overwrites any earlier entry under the same key.
            ItemCache.getInstance().putItems(SecondaryListFragment.class.getName(), relatedItems);
            fragment = new SecondaryListFragment();
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // Each non-null list adds one tab. With both lists there are 2 tabs, with only one list
        // there is 1, and with neither there are 0.
        return (relatedItems != null && episodes != null) ? 2 : (relatedItems == null && episodes == null ? 0 : 1);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Tab 0 is labelled "Phần" only while episodes exist; otherwise it shows the related list
        // and takes that label.
        if (position == 0) {
            return episodes != null ? "Phần" : "Liên quan";
        } else {
            return "Liên quan";
        }
    }
}
