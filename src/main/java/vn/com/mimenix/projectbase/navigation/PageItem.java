/*
 * Navigation entry shown in a list: a subclass supplies its key and a PageViewHolder, and an
 * optional SelectionListener fires when the entry is chosen. The static currentKey holds the key
 * of the selected entry and is shared by every PageItem; PageViewHolder and PageStack read and
 * write it.
 */
package vn.com.mimenix.projectbase.navigation;

import android.view.ViewGroup;

import vn.com.rallazo.ItemViewHolder;
import vn.com.mimenix.projectbase.model.BaseModel;

public abstract class PageItem extends BaseModel {
    public static String currentKey = "";
    private SelectionListener listener;

    @Override
    public ItemViewHolder createViewHolder(int viewType, ViewGroup parent) {
        return newViewHolder(viewType, parent);
    }

    public PageItem setListener(SelectionListener listener) {
        this.listener = listener;
        return this;
    }

    public abstract PageViewHolder newViewHolder(int viewType, ViewGroup parent);

    public abstract String getKey();

    public boolean hasListener() {
        return listener != null;
    }

    protected boolean isClickable() {
        return true;
    }

    /**
     * Returns whether a listener ran, so callers can tell apart an entry that has no listener.
     */
    public boolean invokeListener() {
        if (listener != null) {
            listener.onSelected();
            return true;
        }
        return false;
    }

    public interface SelectionListener {
        void onSelected();
    }
}
