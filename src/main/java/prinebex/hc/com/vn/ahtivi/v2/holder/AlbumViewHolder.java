/*
 * Binds a channel to an album tile. It loads the thumbnail with a placeholder, shows the item
 * name, and opens the channel on tap.
 */
package prinebex.hc.com.vn.ahtivi.v2.holder;

import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import prinebex.hc.com.vn.ahtivi.v2.model.Channel;

import vn.com.rallazo.ItemViewHolder;
import vn.com.base.customview.AutoResizeImageView;
import vn.com.hctivi.plus.R;
import vn.com.prinoVel.HomeActivityBase;
import vn.com.util.ImageOptions;

public class AlbumViewHolder extends ItemViewHolder<Channel> {

    public AlbumViewHolder(View itemView) {
        super(itemView);
        image = (AutoResizeImageView)itemView.findViewById(R.id.item_album_thumb);
        title = (TextView)itemView.findViewById(R.id.item_album_song);
    }

    @Override
    public void bind(final Channel channel) {
        // The placeholder drawable is shown until the image at channel.imageUrl has loaded.
        ImageLoader.getInstance().displayImage(channel.imageUrl, this.image, ImageOptions.create(R.drawable.drawable_plate_holder, getContext()));
        this.title.setText(channel.itemName);
        // The listener is set again on every bind, so a recycled view opens the channel it
        // currently shows rather than an earlier one.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The hosting context must be a HomeActivityBase; any other context makes this
                // cast throw.
                channel.open((HomeActivityBase)getContext());
            }
        });
    }
}
