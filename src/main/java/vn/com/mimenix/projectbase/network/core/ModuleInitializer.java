package vn.com.mimenix.projectbase.network.core;

import android.content.Context;
import android.text.TextUtils;

import vn.com.mimenix.projectbase.network.ApiRequest;

public class ModuleInitializer {
    /**
     * Reads the response field names from resources.
     */
    public static void init(Context context) {
        // Must run before any ApiRequest reads the field names.
        ApiRequest.loadFieldNames(context);
    }

    /**
     * Whether a request to this path is sent again after the session timed out: every API path,
     * not the bare base URL.
     */
    public static boolean shouldRetry(String path) {
        // Both null and "" count as empty.
        return !TextUtils.isEmpty(path);
    }
}
