// Stand-in for the support library's LocalBroadcastManager: in-process broadcasts, delivered
// on the main looper to the receivers registered here whose filter matches.
package android.support.v4.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public final class LocalBroadcastManager {
    private static LocalBroadcastManager sInstance;

    private static final class Record {
        final BroadcastReceiver receiver;
        final IntentFilter filter;
        boolean dead;

        Record(BroadcastReceiver receiver, IntentFilter filter) {
            this.receiver = receiver;
            this.filter = filter;
        }
    }

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final ArrayList<Record> mRecords = new ArrayList<>();

    private LocalBroadcastManager(Context context) {
        mContext = context;
    }

    public static synchronized LocalBroadcastManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        // The instance is rebuilt whenever the application context differs, which drops every
        // registered receiver. The support library keeps its first instance for the life of the
        // process.
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new LocalBroadcastManager(app);
        }
        return sInstance;
    }

    public synchronized void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        mRecords.add(new Record(receiver, filter));
    }

    public synchronized void unregisterReceiver(BroadcastReceiver receiver) {
        for (int i = mRecords.size() - 1; i >= 0; i--) {
            if (mRecords.get(i).receiver == receiver) {
                mRecords.remove(i).dead = true;
            }
        }
    }

    /** Returns whether any receiver matched; they get the intent on the main looper. */
    public synchronized boolean sendBroadcast(final Intent intent) {
        final ArrayList<Record> matched = new ArrayList<>();
        for (Record r : mRecords) {
            if (r.filter.match(intent.getAction(), intent.getType(), intent.getScheme(), intent.getData(),
                    intent.getCategories(), "LocalBroadcastManager") >= 0) {
                matched.add(r);
            }
        }
        if (matched.isEmpty()) {
            return false;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Record r : matched) {
                    if (!r.dead) {
                        r.receiver.onReceive(mContext, intent);
                    }
                }
            }
        });
        return true;
    }
}
