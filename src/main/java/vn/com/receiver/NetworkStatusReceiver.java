/*
 * On each connectivity broadcast, requeues RequestManager's failed requests if the active network
 * is connected. Each registered receiver triggers a retry; the retry empties the failed list, so a
 * second receiver finds nothing left to send.
 */
package vn.com.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import vn.com.mimenix.projectbase.network.request.RequestManager;

/**
 * Sends the failed requests again when the device is connected.
 */
public class NetworkStatusReceiver extends BroadcastReceiver {
    public static void register(Context context) {
        // Registered at runtime on the given context for CONNECTIVITY_ACTION, with a new receiver
        // on each call.
        context.registerReceiver(new NetworkStatusReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // getActiveNetworkInfo returns null when no network is active, hence the null check below.
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // register runs before RequestManager.init in ApplicationBase.onCreate.
        if (info != null && info.isConnected() && RequestManager.getInstance() != null) {
            RequestManager.getInstance().retryFailedRequests();
        }
    }
}
