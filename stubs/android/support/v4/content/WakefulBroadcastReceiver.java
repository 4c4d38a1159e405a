// Stand-in for the support library's WakefulBroadcastReceiver: only the base type its
// subclasses need (they hold no wake lock here).
package android.support.v4.content;

import android.content.BroadcastReceiver;

public abstract class WakefulBroadcastReceiver extends BroadcastReceiver {
}
