package vn.com.util;

import android.app.Application;

import vn.com.mimenix.projectbase.network.request.RequestManager;

public class AppShutdownHelper {
    /**
     * Cancels every request and stops the request queue's threads.
     */
    public static void shutdown(Application application) {
        // Requires RequestManager.init to have run, or getInstance returns null.
        RequestManager.getInstance().stop();
    }
}
