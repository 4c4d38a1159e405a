/*
 * ListView adapter in which each BaseModel item picks its own layout and holder. For a new row,
 * getView inflates item.getItemViewType(item.getHash()), builds the holder with
 * item.createViewHolder and stores it in the row's tag. A recycled row takes its holder back from
 * that tag. Every call binds the item and, when set, attaches the shared click listener.
 */
package vn.com.rallazo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import vn.com.mimenix.projectbase.model.BaseModel;

public class ListViewAdapterLoadMoreRebuild<T extends BaseModel> extends ArrayAdapter<T> {

    private View.OnClickListener itemClickListener;

    protected ListViewAdapterLoadMoreRebuild(Context context) {
        // Resource 0: the rows come from getView here, inflated with this context.
        super(context, 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T item = getItem(position);
        View row;
        ItemViewHolder holder;
        if (convertView == null) {
            row = LayoutInflater.from(getContext()).inflate(item.getItemViewType(item.getHash()), parent, false);
            // The holder is built over the inflated row, which is cast to ViewGroup, so item
            // layouts must have a ViewGroup root.
            holder = item.createViewHolder(item.getHash(), (ViewGroup) row);
            row.setTag(holder);
        } else {
            row = convertView;
            holder = (ItemViewHolder) convertView.getTag();
            // skip creating, assume it was done whe created
        }
        holder.bind(item);
        if (itemClickListener != null)
            holder.itemView.setOnClickListener(itemClickListener);
        return row;
    }

}
