package vn.com.mimenix.projectbase.adapter;

/**
 * Told by PagingAdapter when a page starts and finishes loading; override what you need.
 */
public class LoadListener {
    /**
     * Empty by default, so subclasses override only the callbacks they use.
     */
    public void onLoadStart() {
    }

    /**
     * On failure count is 0 and response is null.
     */
    public void onLoadFinished(boolean success, int count, ApiResponse response) {
    }
}
