/*
 * Abstract IntentService base whose constructor names the worker thread, with two public string
 * keys for notification intents.
 */
package vn.com.jalnelin.receiver;

import android.app.IntentService;

public abstract class GcmIntentService extends IntentService {

    public static String EXTRA_NOTIFY_DATA = "Notify_Data";

    public static String ACTION_NOTIFY = "receive_notify_from_gcm";

    public GcmIntentService() {
        super("GcmIntentService");
    }

}
