/*
 * Binds a category to a single text row that takes the full width of the grid and opens the
 * category when tapped.
 */
package prinebex.hc.com.vn.ahtivi.v2.holder;

import android.view.View;
import android.widget.TextView;

import prinebex.hc.com.vn.ahtivi.v2.base.MainActivity;
import prinebex.hc.com.vn.ahtivi.v2.model.Category;

import vn.com.hctivi.plus.R;

public class CategoryViewHolder extends vn.com.rallazo.ItemViewHolder<Category> {

    public CategoryViewHolder(View itemView) {
        super(itemView);
        title = (TextView) itemView.findViewById(R.id.view_content);
    }

    @Override
    protected boolean isFullSpan() {
        return true;
    }

    @Override
    public void bind(final Category category) {
        title.setText(category.itemName);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The context must be a MainActivity for this cast to succeed. The listener is
                // replaced on every bind so that it follows the current category.
                category.open(((MainActivity)getContext()));
            }
        });
    }
}
