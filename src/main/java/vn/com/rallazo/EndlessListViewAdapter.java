package vn.com.rallazo;

import android.widget.BaseAdapter;

import vn.com.mimenix.projectbase.network.ApiResponse;

/**
 * Base adapter that only defines the paging callback contract shared with LoadMoreRecyclerAdapter.
 */
public abstract class EndlessListViewAdapter<T> extends BaseAdapter {

    /**
     * Notified when loading of a page starts and when it ends.
     */
    public interface LoadMoreListener {
        void onLoadStart();

        /**
         * On failure, loadedCount is 0 and response is null.
         */
        void onLoadEnd(boolean success, int loadedCount, ApiResponse response);
    }
}
