/*
 * Category node from the API. It holds child groups and channels and implements HomeItem, so the
 * home screen can title it, key it and open it.
 */
package prinebex.hc.com.vn.ahtivi.v2.model;

import android.os.Bundle;
import android.view.ViewGroup;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

import prinebex.hc.com.vn.ahtivi.v2.category.CategoryFragment;
import prinebex.hc.com.vn.ahtivi.v2.home.HomeItem;
import prinebex.hc.com.vn.ahtivi.v2.holder.CategoryViewHolder;
import vn.com.rallazo.ItemViewHolder;
import vn.com.hctivi.plus.R;
import vn.com.prinoVel.HomeActivityBase;
import vn.com.mimenix.projectbase.model.BaseModel;

public class Category extends BaseModel implements Serializable, HomeItem {
    @SerializedName("id")
    public String itemId;
    @SerializedName("name")
    public String itemName;
    @SerializedName("listChild")
    public ArrayList<HomeGroup> children;
    @SerializedName("items")
    public ArrayList<Channel> items;

    /**
     * Decides how open shows the category: as a detail screen when set, as a home screen when
     * null.
     */
    public Provider provider;

    @Override
    public void open(HomeActivityBase home) {
        Bundle arg = new Bundle();
        arg.putSerializable("Category data", this);
        if (provider != null) {
            home.showDetailFragment(new CategoryFragment(), arg);
        } else {
            home.showHomeFragment(new CategoryFragment(), arg);
        }
    }

    @Override
    public ItemViewHolder<?> createViewHolder(int viewType, ViewGroup parent) {
        return new CategoryViewHolder(parent);
    }

    /**
     * Every category uses the category title row layout, whatever view type is passed in.
     */
    @Override
    public int getItemViewType(int viewType) {
        return R.layout.item_category_title;
    }

    @Override
    public String getTitle() {
        return itemName;
    }

    @Override
    public String getKey() {
        // Plain concatenation with no separator: id 12 and name Sports give 12Sports, and a null
        // part prints as null.
        return itemId + itemName;
    }

    @Override
    public void openDefault(HomeActivityBase home) {
        // Default opening does the same as open.
        open(home);
    }
}
