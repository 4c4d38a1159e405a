/*
 * Base RecyclerView holder for BaseModel rows: subclasses implement bind, and may override
 * isFullSpan to make their row cover every column of a StaggeredGridLayoutManager. The owning
 * adapter is held weakly through bindAdapter and getAdapter. LoadMoreRecyclerAdapter calls
 * bindAdapter when it creates a holder, and calls onAttached and onDetached as the view enters and
 * leaves the window.
 */
package vn.com.rallazo;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import vn.com.mimenix.projectbase.model.BaseModel;

public abstract class ItemViewHolder<T extends BaseModel> extends RecyclerView.ViewHolder {

    /**
     * Weak, so a holder kept alive elsewhere does not keep the adapter alive.
     */
    private WeakReference<RecyclerView.Adapter<?>> adapterRef;

    public ItemViewHolder(View itemView) {
        super(itemView);

        // isFullSpan runs inside the super constructor chain, before subclass fields are
        // initialized, so an override must not depend on them.
        if (this.isFullSpan() && itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams)
            ((StaggeredGridLayoutManager.LayoutParams) itemView.getLayoutParams()).setFullSpan(true);
    }

    public ImageView image;
    public TextView title;

    public void bindAdapter(RecyclerView.Adapter<?> adapter) {
        this.adapterRef = new WeakReference<>(adapter);
    }

    public RecyclerView.Adapter<?> getAdapter() {
        // Null before bindAdapter is called or once the adapter has been garbage collected.
        return adapterRef != null ? adapterRef.get() : null;
    }

    /**
     * Callback when view is detached.
     */
    public void onDetached() {
    }

    public Context getContext() {
        return itemView.getContext();
    }

    protected boolean isFullSpan() {
        return false;
    }

    public abstract void bind(T data);

    /**
     * Callback when view is attached.
     */
    public void onAttached() {
    }
}
