package vn.com.mimenix.projectbase.loader;

/**
 * Background work an activity starts on creation and cancels when destroyed.
 */
public abstract class AsyncLoader {
    /**
     * The returned task is kept so it can be cancelled on destroy.
     */
    public abstract LoadTask load();

    public interface LoadTask {
        void cancel(boolean mayInterruptIfRunning);
    }
}
