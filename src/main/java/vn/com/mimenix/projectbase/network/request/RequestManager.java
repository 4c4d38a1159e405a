package vn.com.mimenix.projectbase.network.request;

import android.content.Context;

import com.android.volley.OnSessionTimeout;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

import vn.com.mimenix.projectbase.network.OkHttpStack;

/**
 * The app's Volley queue; keeps the requests in flight and the failed ones, which are sent again
 * when the network comes back.
 */
public class RequestManager {
    public static OnSessionTimeout onSessionTimeout;
    private static RequestManager instance;
    private final RequestQueue queue;
    /**
     * Requests in flight, guarded by this; the queue's finish listener removes them.
     */
    private final ArrayList<Request> requests = new ArrayList<>();
    /**
     * Kept for retryFailedRequests; also guarded by this.
     */
    private final ArrayList<Request> failedRequests = new ArrayList<>();

    private RequestManager(Context context) {
        queue = Volley.newRequestQueue(context, new OkHttpStack());
        // A request leaves the active list when the queue finishes it (delivered or cancelled).
        queue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
            @Override
            public void onRequestFinished(Request<Object> request) {
                synchronized (RequestManager.this) {
                    requests.remove(request);
                }
            }
        });
    }

    public static void init(Context context) {
        // Replaces any earlier instance; getInstance returns null until this has run.
        instance = new RequestManager(context);
    }

    public static RequestManager getInstance() {
        return instance;
    }

    public void addRequest(Request request) {
        synchronized (this) {
            requests.add(request);
        }
        // Listed before queueing, so the finish listener cannot run before the add and leave a
        // stale entry.
        queue.add(request);
    }

    /**
     * A copy, so callers may add requests while iterating it.
     */
    public synchronized ArrayList<Request> getRequests() {
        return new ArrayList<>(requests);
    }

    public synchronized void addFailedRequest(Request request) {
        failedRequests.add(request);
    }

    /**
     * Called when the network is back: the failed requests are queued again once.
     */
    public void retryFailedRequests() {
        ArrayList<Request> failed;
        // Copied and cleared under the lock, then queued outside it, so requests that fail again
        // are kept for the next retry.
        synchronized (this) {
            failed = new ArrayList<>(failedRequests);
            failedRequests.clear();
        }
        for (Request request : failed) {
            addRequest(request);
        }
    }

    /**
     * Cancels the queued requests with this tag and drops the failed ones kept for a resend.
     */
    public void cancelRequest(String tag) {
        queue.cancelAll(tag);
        synchronized (this) {
            for (Iterator<Request> it = failedRequests.iterator(); it.hasNext(); ) {
                // Requests with a null tag never match; tag itself must not be null.
                if (tag.equals(it.next().getTag())) {
                    it.remove();
                }
            }
        }
    }

    /**
     * Cancels everything and stops the queue's threads.
     */
    public void stop() {
        // Matches every request, tagged or not.
        queue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
        // Requests added after this are not dispatched.
        queue.stop();
        synchronized (this) {
            failedRequests.clear();
        }
    }

    /**
     * A new map on each call.
     */
    public static LinkedHashMap<String, String> toParams(Param... params) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        for (Param param : params) {
            // A repeated key keeps its first position and the last value: ("a","1"), ("b","2"),
            // ("a","3") give {a=3, b=2}.
            map.put(param.key, param.value);
        }
        return map;
    }
}
