/*
 * Empty abstract base that extends the support library's WakefulBroadcastReceiver.
 */
package vn.com.jalnelin.receiver;

import android.support.v4.content.WakefulBroadcastReceiver;

public abstract class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

}
