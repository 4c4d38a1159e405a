/*
 * Group heading from the API, shown as a title row in home lists.
 */
package prinebex.hc.com.vn.ahtivi.v2.model;

import android.view.ViewGroup;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import prinebex.hc.com.vn.ahtivi.v2.holder.TitleViewHolder;
import vn.com.rallazo.ItemViewHolder;
import vn.com.hctivi.plus.R;
import vn.com.mimenix.projectbase.model.BaseModel;

public class HomeGroup extends BaseModel implements Serializable {
    @SerializedName("id")
    public String groupId;
    @SerializedName("name")
    public String groupName;
    @SerializedName("categoryId")
    public String categoryId;

    /**
     * Has no serialised name mapping and starts null.
     */
    public String label = null;


    public HomeGroup() {
        // Every instance gets the same hash from a fixed string resource id, set through the base
        // model's setHash.
        setHash(R.string.home_goup_title);
    }

    /**
     * Returns the raw group name, which is null if the JSON lacked it.
     */
    public String getName() {
        return groupName;
    }


    @Override
    public ItemViewHolder<?> createViewHolder(int viewType, ViewGroup parent) {
        return new TitleViewHolder(parent);
    }

    @Override
    public int getItemViewType(int viewType) {
        return R.layout.item_home_group_title;
    }

}
