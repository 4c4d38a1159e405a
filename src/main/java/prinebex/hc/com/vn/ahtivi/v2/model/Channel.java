/*
 * Channel item from the API that renders as an album row in lists. On open, a locked channel gets
 * a refusal dialog; otherwise PlayerFragment opens with this channel as its argument.
 */
package prinebex.hc.com.vn.ahtivi.v2.model;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import prinebex.hc.com.vn.ahtivi.v2.detail.PlayerFragment;
import prinebex.hc.com.vn.ahtivi.v2.holder.AlbumViewHolder;
import vn.com.rallazo.ItemViewHolder;
import vn.com.hctivi.plus.R;
import vn.com.prinoVel.HomeActivityBase;
import vn.com.mimenix.projectbase.model.BaseModel;

public class Channel extends BaseModel implements Serializable {

    /**
     * Boxed, so a missing value stays null, and open treats null as unlocked.
     */
    @SerializedName("locked")
    public Integer locked;
    @SerializedName("id")
    public String itemId;
    /**
     * PlayerFragment plays this link as YouTube when a video id can be extracted from it,
     * otherwise as a stream.
     */
    @SerializedName("link")
    public String linkUrl;
    @SerializedName("image")
    public String imageUrl;
    @SerializedName("name")
    public String itemName;

    @Override
    public ItemViewHolder<?> createViewHolder(int viewType, ViewGroup parent) {
        return new AlbumViewHolder(parent);
    }

    @Override
    public int getItemViewType(int viewType) {
        return R.layout.item_channel;
    }

    @Override
    public void open(HomeActivityBase home) {
        // A value of 1 blocks playback and shows the dialog; any other value, or none, opens
        // PlayerFragment with this channel.
        if (locked != null && locked == 1) {
            showLockedDialog(home);
        } else {
            Bundle args = new Bundle();
            // PlayerFragment reads the channel back under this exact key, so both sides must use
            // the same key.
            args.putSerializable("media content", this);
            home.showDetailFragment(new PlayerFragment(), args);
        }
    }

    /**
     * Cancellable dialog with one neutral button that just dismisses it; the home activity serves
     * as the Context.
     */
    private void showLockedDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("Nội dung đang bị khóa, bạn vui lòng xem nội dung khác và thử lại sau.");
        builder.setCancelable(true);
        builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
}
