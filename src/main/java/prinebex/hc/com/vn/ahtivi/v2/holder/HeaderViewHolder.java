/*
 * Binds navigation page items to a header row. The title text is written only for the header item,
 * and bind then defers to PageViewHolder. Selection changes do nothing here.
 */
package prinebex.hc.com.vn.ahtivi.v2.holder;

import android.view.View;
import android.widget.TextView;

import vn.com.hctivi.plus.R;
import vn.com.mimenix.projectbase.model.BaseModel;
import vn.com.mimenix.projectbase.navigation.PageItem;
import vn.com.mimenix.projectbase.navigation.PageViewHolder;

public class HeaderViewHolder extends PageViewHolder {

    /**
     * Lets callers that hold a BaseModel bind it. The model must be a PageItem, or the cast
     * throws.
     */
    public void bindModel(BaseModel model) {
        bind((PageItem) model);
    }

    public HeaderViewHolder(View itemView) {
        super(itemView);
        try {
            title = (TextView) itemView.findViewById(R.id.view_content);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A header has no selected look, so both selection callbacks are left empty.
     */
    @Override
    protected void onSelected(PageItem item) {

    }

    @Override
    protected void onUnselected(PageItem item) {

    }

    @Override
    public void bind(PageItem item) {
        // Text is set only when the item's hash equals the header_title string resource id. For
        // any other item the title keeps whatever text it already had.
        if (item.getHash() == R.string.header_title) {
            title.setText(item.title);
        }
        super.bind(item);
    }
}
