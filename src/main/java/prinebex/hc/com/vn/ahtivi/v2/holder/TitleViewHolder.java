/*
 * Binds a home group to a title row that takes the full width of the grid. Tapping it opens the
 * group from the hosting MainActivity.
 */
package prinebex.hc.com.vn.ahtivi.v2.holder;

import android.view.View;
import android.widget.TextView;

import prinebex.hc.com.vn.ahtivi.v2.base.MainActivity;
import prinebex.hc.com.vn.ahtivi.v2.model.HomeGroup;

import vn.com.hctivi.plus.R;

public class TitleViewHolder extends vn.com.rallazo.ItemViewHolder<HomeGroup> {
    public TitleViewHolder(View view) {
        super(view);
        this.title = (TextView) view.findViewById(R.id.tv_title);
        // The row is made clickable when it is created, so taps reach the listener that bind sets.
        view.setClickable(true);
    }

    @Override
    protected boolean isFullSpan() {
        // Returns true so the group title is laid out as a full-span row above that group's items.
        return true;
    }

    @Override
    public void bind(final HomeGroup group) {
        this.title.setText(group.getName());
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The context must be a MainActivity for this cast to succeed.
                group.open(((MainActivity) getContext()));
            }
        });
    }
}
