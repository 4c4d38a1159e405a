package vn.com.mimenix.projectbase.adapter;

import android.content.Context;

public class ServiceInitializer {
    /**
     * Application context, used by requests built without a context.
     */
    static Context context;

    public static void init(Context context) {
        // The application context, so this static field holds no activity.
        ServiceInitializer.context = context.getApplicationContext();
    }
}
