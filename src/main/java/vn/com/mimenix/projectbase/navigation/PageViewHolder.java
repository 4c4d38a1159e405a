/*
 * Binds a PageItem to a list row: the row is shown selected when its key matches
 * PageItem.currentKey, and unselected otherwise. A click on an unselected entry that has a
 * listener makes it current and refreshes the adapter so every row rebinds its state. It then
 * pushes the entry on PageStack and runs the listener.
 */
package vn.com.mimenix.projectbase.navigation;

import android.view.View;

import vn.com.rallazo.ItemViewHolder;
import vn.com.mimenix.projectbase.model.BaseModel;

public abstract class PageViewHolder extends ItemViewHolder<PageItem> {
    public PageViewHolder(View view) {
        super(view);
    }

    @Override
    public void bind(PageItem obj) {
        bindPage(obj);
    }

    public void bindPage(final PageItem page) {
        if (page.getKey().equals(PageItem.currentKey)) {
            onSelected(page);
        } else {
            onUnselected(page);
        }
        itemView.setClickable(true);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the entry that is already selected does nothing.
                if (PageItem.currentKey.equals(page.getKey())) {
                    return;
                }
                if (page.hasListener()) {
                    // When isClickable returns false the listener still runs, but selection and
                    // the back stack are left unchanged.
                    if (page.isClickable()) {
                        PageItem.currentKey = page.getKey();
                        getAdapter().notifyDataSetChanged();
                        PageStack.getInstance().push(page);
                    }
                    page.invokeListener();
                }
            }
        });
    }

    protected abstract void onSelected(PageItem pageItem);

    protected abstract void onUnselected(PageItem pageItem);
}
