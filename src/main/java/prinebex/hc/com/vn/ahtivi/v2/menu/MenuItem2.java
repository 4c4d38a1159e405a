/*
 * Wraps one HomeItem as a drawer row, taking its title and key from the item. Every row is built
 * as a MenuViewHolder and reports the item_menu layout id as its view type, so all rows share one
 * view type.
 */
package prinebex.hc.com.vn.ahtivi.v2.menu;

import android.view.ViewGroup;

import prinebex.hc.com.vn.ahtivi.v2.holder.MenuViewHolder;
import prinebex.hc.com.vn.ahtivi.v2.home.HomeItem;

import vn.com.hctivi.plus.R;
import vn.com.mimenix.projectbase.navigation.PageItem;
import vn.com.mimenix.projectbase.navigation.PageViewHolder;

/**
 * A drawer menu row over one HomeItem.
 */
public class MenuItem2 extends PageItem {
    private final HomeItem item;

    public MenuItem2(HomeItem item) {
        this.item = item;
    }

    public String getTitle() {
        return item.getTitle();
    }

    @Override
    public String getKey() {
        return item.getKey();
    }

    @Override
    public PageViewHolder newViewHolder(int viewType, ViewGroup parent) {
        return new MenuViewHolder(parent);
    }

    @Override
    public int getItemViewType(int viewType) {
        // The layout id doubles as the view type and ignores the argument, so each row answers the
        // same value.
        return R.layout.item_menu;
    }
}
