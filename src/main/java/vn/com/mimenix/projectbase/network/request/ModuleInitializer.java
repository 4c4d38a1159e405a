/*
 * Typed counterpart of ContentRequest: it always sends a GET to url and reads the responseKey
 * field. The data is parsed with the given ArrayParser into itemClass instances, and everything is
 * reported to one ResponseCallback. callback is called without a null check, so it must be set
 * before execute. The tag is registered with the holder, so releasing the screen cancels the
 * request.
 */
package vn.com.mimenix.projectbase.network.request;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import vn.com.mimenix.projectbase.network.ApiRequest;
import vn.com.mimenix.projectbase.network.ApiResponse;
import vn.com.mimenix.projectbase.network.ArrayParser;
import vn.com.mimenix.projectbase.network.core.HolderProvider;

/**
 * GET request for one page of typed items, read from the responseKey field of the answer.
 */
public class ModuleInitializer<T> {
    public LinkedHashMap<String, String> params;
    /**
     * Must be non-null before execute; its onStart is called first thing.
     */
    public ResponseCallback<T> callback;
    public String responseKey;
    /**
     * Set on the response only when the answer has data.
     */
    public ArrayParser<T> parser;
    public boolean useCache;
    private final String url;
    private final Class<T> itemClass;
    private final HolderProvider holder;
    private final String tag;

    public ModuleInitializer(String url, Class<T> itemClass, Context context, HolderProvider holder) {
        this.url = url;
        this.itemClass = itemClass;
        this.holder = holder;
        // The url plus this instance's hashCode keeps tags apart for the same url.
        tag = url + "@" + hashCode();
    }

    public String getRequestTag() {
        return tag;
    }

    /**
     * onStart runs before the request is queued; the list is null when the answer has no data.
     */
    public void execute() {
        callback.onStart();
        ApiRequest request = new ApiRequest(Request.Method.GET, url, responseKey, params, useCache,
                new Response.Listener<ApiResponse>() {
                    @Override
                    public void onResponse(ApiResponse response) {
                        ArrayList<T> list = null;
                        // With no data, parsing is skipped and onSuccess receives a null list.
                        if (response.data != null) {
                            response.setArrayParser(parser);
                            // Copied into a new ArrayList before it is handed to the callback.
                            list = new ArrayList<>(response.parseList(itemClass));
                        }
                        // Runs for any delivered answer: a server-side failure arrives here with
                        // success false, not through onFailure.
                        callback.onSuccess(response.isSuccess(), response.message, list, response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onFailure(error.getMessage());
                    }
                });
        request.setTag(tag);
        request.setSessionListener(holder);
        // The tag is registered before queueing so the holder's release can cancel it.
        if (holder != null) {
            holder.getReleasableHolder().addTag(tag);
        }
        RequestManager.getInstance().addRequest(request);
    }
}
