/*
 * Builds an ApiRequest for the url and params, queues it on RequestManager and rebuilds the raw
 * answer as this package's ApiResponse. With a response key it parses one item; otherwise it
 * parses a list read from dataKey. Results go to an optional RequestCallback passed to execute and
 * then to an optional RequestListener. The tag is registered with the holder's ReleasableHolder,
 * so releasing the screen cancels the request. Fields and setters are read only when execute runs,
 * so they must be set before it.
 */
package vn.com.mimenix.projectbase.adapter;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONException;

import vn.com.mimenix.projectbase.R;
import vn.com.mimenix.projectbase.model.ModelBase;
import vn.com.mimenix.projectbase.network.ApiRequest;
import vn.com.mimenix.projectbase.network.core.HolderProvider;
import vn.com.mimenix.projectbase.network.request.RequestManager;

/**
 * Request for a list of items (read from dataKey) or, with a response key, for one item.
 */
public class ContentRequest {
    public LinkedHashMap<String, String> params;
    public String dataKey;
    /**
     * Handed to each ApiResponse this request builds; it may be null.
     */
    public ParseCallback parseCallback;
    /**
     * Passed through to ApiRequest unchanged.
     */
    public boolean useCache;
    /**
     * Not sent: the adapter puts the paging params in params itself.
     */
    private int startPage;
    private final String url;
    private final ResponseParser parser;
    private final HolderProvider holder;
    private final String tag;
    /**
     * Null means list mode; when set, one item is parsed and this key names the field read.
     */
    private String responseKey;
    /**
     * GET unless setMethod changes it before execute.
     */
    private int method = Request.Method.GET;
    private RequestListener listener;

    public ContentRequest(String url, ResponseParser parser, Context context, HolderProvider holder) {
        this.url = url;
        this.parser = parser;
        this.holder = holder;
        // The url plus this instance's hashCode tells requests to the same url apart when they are
        // cancelled by tag.
        tag = url + "@" + hashCode();
        // "data" unless the resource says otherwise.
        dataKey = (context != null ? context : ServiceInitializer.context).getString(R.string.field_data);
    }

    public void setStartPage(int startPage) {
        this.startPage = startPage;
    }

    public void setResponseKey(String responseKey) {
        this.responseKey = responseKey;
    }

    /**
     * A Volley Request.Method value.
     */
    public void setMethod(int method) {
        this.method = method;
    }

    public void setParams(LinkedHashMap<String, String> params) {
        this.params = params;
    }

    public void setListener(RequestListener listener) {
        this.listener = listener;
    }

    public String getTag() {
        return tag;
    }

    public String buildUrl() {
        return ApiRequest.buildUrl(url, params);
    }

    /**
     * The start callbacks run before the request is queued. The callback may be null.
     */
    public void execute(final RequestCallback callback) {
        if (callback != null) {
            callback.onRequestStart();
        }
        if (listener != null) {
            listener.onStart();
        }
        // The field ApiRequest reads is the response key when set, otherwise dataKey.
        ApiRequest request = new ApiRequest(method, url, responseKey != null ? responseKey : dataKey, params, useCache,
                new Response.Listener<vn.com.mimenix.projectbase.network.ApiResponse>() {
                    @Override
                    public void onResponse(vn.com.mimenix.projectbase.network.ApiResponse raw) {
                        ApiResponse response;
                        try {
                            response = new ApiResponse(raw.rawBody);
                        } catch (JSONException e) {
                            // Cannot happen: the same body was parsed already.
                            throw new IllegalStateException(e);
                        }
                        // Status, message and data come from the network response, which replaces
                        // whatever the rebuilt body set.
                        response.statusCode = raw.status;
                        response.errorMessage = raw.message;
                        response.dataJson = raw.data;
                        response.setParseCallback(parseCallback);
                        boolean success = response.isSuccess();
                        ArrayList<ModelBase> list = null;
                        ModelBase model = null;
                        // Nothing is parsed on failure or when there is no data, so list and model
                        // both stay null.
                        if (success && response.dataJson != null) {
                            if (responseKey != null) {
                                model = response.parseItemCustom(parser);
                            } else {
                                list = response.parseItemListCustom(parser);
                            }
                            // isSuccess is asked again after parsing, so the reported flag
                            // reflects the response as the parse left it.
                            success = response.isSuccess();
                        }
                        if (callback != null) {
                            // The callback gets the list and the listener gets the single model;
                            // with a response key set, the callback always sees a null list.
                            callback.onRequestResult(success, response.errorMessage, list, response);
                        }
                        if (listener != null) {
                            listener.onResult(success, model, response);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (callback != null) {
                            // The Volley message is passed on as it is and may be null.
                            callback.onRequestError(error.getMessage());
                        }
                        if (listener != null) {
                            listener.onFailure(error.getMessage());
                        }
                    }
                });
        // The tag is set and registered with the holder before queueing, so a release that runs
        // after this point also cancels this request.
        request.setTag(tag);
        request.setSessionListener(holder);
        if (holder != null) {
            holder.getReleasableHolder().addTag(tag);
        }
        RequestManager.getInstance().addRequest(request);
    }
}
