/*
 * Provider entry from the API that the home screen can title, key and open into its provider list
 * screen.
 */
package prinebex.hc.com.vn.ahtivi.v2.model;

import android.os.Bundle;
import android.view.ViewGroup;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import prinebex.hc.com.vn.ahtivi.v2.home.HomeItem;
import prinebex.hc.com.vn.ahtivi.v2.provider.ProviderListFragment;
import vn.com.rallazo.ItemViewHolder;
import vn.com.prinoVel.HomeActivityBase;
import vn.com.mimenix.projectbase.model.BaseModel;

public class Provider extends BaseModel implements Serializable, HomeItem {
    @SerializedName("id")
    public String providerId;
    @SerializedName("name")
    public String providerName;

    @Override
    public ItemViewHolder<?> createViewHolder(int viewType, ViewGroup parent) {
        return null;
    }

    @Override
    public int getItemViewType(int viewType) {
        return 0;
    }

    @Override
    public void open(HomeActivityBase home) {
        Bundle arg = new Bundle();
        // Opens the provider list as a home screen and passes this object under the key provider
        // data.
        arg.putSerializable("provider data", this);
        home.showHomeFragment(new ProviderListFragment(), arg);
    }

    @Override
    public String getTitle() {
        return providerName;
    }

    @Override
    public String getKey() {
        // The key joins id and name with no separator, as in Category, so a null id gives a key
        // that starts with null.
        return providerId + providerName;
    }

    @Override
    public void openDefault(HomeActivityBase home) {
        // Default opening does the same as open.
        open(home);
    }
}
