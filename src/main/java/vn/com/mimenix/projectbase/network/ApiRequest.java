/*
 * Volley request that builds its URL with the parameters as a query string, parses the body into
 * an ApiResponse and hands it to a success listener. The JSON field names and result codes come
 * from statics that loadFieldNames and ResultCodes.loadCodes can replace from resources.
 * ApplicationBase may turn a session-expired response into success. If it does not, and a live
 * session listener was set, pending requests in RequestManager are queued again once and the
 * global session-timeout callback runs. Each failed request is copied into RequestManager's failed
 * list.
 */
package vn.com.mimenix.projectbase.network;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;

import vn.com.talrolor.ApplicationBase;
import vn.com.mimenix.projectbase.R;
import vn.com.mimenix.projectbase.network.core.HolderProvider;
import vn.com.mimenix.projectbase.network.core.ModuleInitializer;
import vn.com.mimenix.projectbase.network.request.RequestManager;

public class ApiRequest extends Request<ApiResponse> {
    /**
     * Response field names shared by all requests; loadFieldNames overwrites errorField,
     * messageField and dataField, but not totalField.
     */
    public static String errorField = "error";
    public static String messageField = "error_message";
    public static String totalField = "total";
    public static String dataField = "data";
    /**
     * Copied from dataField when the instance is created, so a later loadFieldNames only affects
     * requests created afterwards unless setDataField is called.
     */
    private String responseDataField = dataField;

    private Response.Listener<ApiResponse> successListener;
    private String path = "";
    private Map<String, String> params;
    private Response.ErrorListener errorListener;
    /**
     * Passed to DefaultRetryPolicy: the first attempt waits 20000 ms and there is one retry, whose
     * timeout Volley grows by the multiplier of 1.0 to 40000 ms.
     */
    private int timeoutMs = 20000;
    private int maxRetries = 1;
    private float backoffMultiplier = 1.0f;
    /**
     * Held weakly so a request does not keep the session listener alive; isNeedListenTimeout
     * checks that it is still reachable.
     */
    private WeakReference<HolderProvider> listenerRef;

    /**
     * Shared by all requests; compareAndSet lets only the first expired response that finds it
     * false run the session handling, and nothing in this class sets it back to false.
     */
    public static final AtomicBoolean sessionTimeoutHandled = new AtomicBoolean(false);

    /**
     * Must run before requests are created for a new data field name to reach their
     * responseDataField.
     */
    public static void loadFieldNames(Context context) {
        errorField = context.getString(R.string.field_error_code);
        messageField = context.getString(R.string.field_error_message);
        dataField = context.getString(R.string.field_data);
    }

    /**
     * Copy used to resend a request. It is always created with Method.GET and keeps the source's
     * path, params, listeners, tag and cache flag. It gets the default retry policy and does not
     * carry the session listener, so isNeedListenTimeout is false on the copy.
     */
    public ApiRequest(ApiRequest request) {
        super(Method.GET, buildUrl(request.path, request.params), request.errorListener);
        this.successListener = request.successListener;
        this.path = request.path;
        // The copy reads its data under the same field as the source.
        this.responseDataField = request.responseDataField;
        this.params = request.params;
        this.errorListener = request.errorListener;
        setTag(request.getTag());
        setShouldCache(request.shouldCache());
        setRetryPolicy(new DefaultRetryPolicy(timeoutMs, maxRetries, backoffMultiplier));
    }

    public ApiRequest(int method, String url, String dataField, Map<String, String> params,
                      boolean cache,
                      Response.Listener<ApiResponse> listener,
                      Response.ErrorListener errorListener) {
        // The URL is built before the setters run, from the same url and params.
        super(method, buildUrl(url, params), errorListener);
        // Path and params are stored so the request can be copied and its URL rebuilt later.
        setPath(url)
                .setDataField(dataField)
                .setParams(params)
                .withCache(cache)
                .setSuccessListener(listener)
                .setErrorListener(errorListener);
        applyRetryPolicy();
    }

    /**
     * Sets no success listener, so one must be supplied through setSuccessListener, or
     * notifySuccess overridden, before a response is delivered.
     */
    public ApiRequest(int method, String url, Map<String, String> params, Response.ErrorListener errorListener) {
        super(method, buildUrl(url, params), errorListener);
        setPath(url)
                .setParams(params)
                .setErrorListener(errorListener);
        applyRetryPolicy();
    }

    public ApiRequest setSuccessListener(Response.Listener<ApiResponse> successListener) {
        this.successListener = successListener;
        return this;
    }

    public ApiRequest setErrorListener(Response.ErrorListener errorListener) {
        this.errorListener = errorListener;
        return this;
    }

    public ApiRequest setPath(String path) {
        this.path = path;
        return this;
    }

    public ApiRequest setDataField(String dataField) {
        this.responseDataField = dataField;
        return this;
    }

    public ApiRequest setParams(Map<String, String> params) {
        this.params = params;
        return this;
    }

    public ApiRequest withCache(boolean cache) {
        setShouldCache(cache);
        return this;
    }

    private void applyRetryPolicy() {
        setRetryPolicy(new DefaultRetryPolicy(timeoutMs, maxRetries, backoffMultiplier));
    }

    /**
     * Each value is UTF-8 form-encoded, keys are appended as given, and the trailing "&" is
     * removed. Example: path "user/list" with {page=2, q=a b} gives baseUrl +
     * "user/list?page=2&q=a+b", with keys in the map's iteration order. Null or empty params add
     * nothing after the path.
     */
    public static String buildUrl(String path, Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params != null && params.size() > 0) {
            sb.append("?");
            for (String key : params.keySet()) {
                try {
                    sb.append(key + "=" + URLEncoder.encode(params.get(key), "UTF-8"));
                    sb.append("&");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
        }

        return ApplicationBase.baseUrl + path + sb.toString();
    }

    /**
     * Lets the application decide whether an expired-session response counts as success; without
     * an ApplicationBase instance it returns false.
     */
    protected boolean interceptRequest(String path, Map<String, String> params) {
        ApplicationBase application = ApplicationBase.getInstance();
        if (application != null) {
            return application.onCustomRequest(path, params);
        }
        return false;
    }

    @Override
    protected Response<ApiResponse> parseNetworkResponse(NetworkResponse response) {
        // Headers are saved before parsing, so they are kept even when the body is not valid JSON.
        HeaderManager.getInstance().saveResponseHeaders(response.headers);
        ApiResponse apiResponse = null;

        try {
            // Decoded with the charset named in the Content-Type header, or Volley's default when
            // none is named.
            String data = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // Strips a UTF-8 byte order mark read as Latin-1.
            data = data.replaceAll("ï»¿", "");

            apiResponse = new ApiResponse(data);
            // getInt and getString throw when the field is absent, which ends parsing with a
            // ParseError.
            apiResponse.status = apiResponse.getInt(errorField);
            apiResponse.message = apiResponse.getString(messageField);

            // An expired response that interceptRequest accepts is rewritten as success, which
            // also skips the session-timeout block below.
            if (apiResponse.status == ResultCodes.sessionExpiredCode) {
                if (interceptRequest(path, params)) {
                    apiResponse.status = ResultCodes.successCode;
                    apiResponse.message = "Success";
                }
            }
            // getString returns numbers in text form too, so both 25 and "25" reach
            // Integer.valueOf as "25". Only an absent total falls through to getInt, which then
            // returns 0.
            String totalStr = JsonUtils.getString(apiResponse, "total", false, "");
            if (!TextUtils.isEmpty(totalStr)) {
                apiResponse.total = Integer.valueOf(totalStr);
            } else {
                apiResponse.total = JsonUtils.getInt(apiResponse, "total", false, 0);
            }

            try {
                // A missing data field leaves data null and is not treated as an error.
                apiResponse.data = apiResponse.getString(responseDataField);
            } catch (JSONException e) {

            }
            // Runs only when every condition holds: the response is still expired, this request
            // has a live session listener, an onSessionTimeout callback is registered, and this is
            // the first such response while the flag is false.
            if (apiResponse.status == ResultCodes.sessionExpiredCode
                    && isNeedListenTimeout() && RequestManager.onSessionTimeout != null
                    && sessionTimeoutHandled.compareAndSet(false, true)) {
                // Each pending ApiRequest whose path ModuleInitializer.shouldRetry accepts is
                // queued again as a fresh copy before the callback runs.
                for (Request tempRequest : RequestManager.getInstance().getRequests()) {
                    if (tempRequest instanceof ApiRequest) {
                        ApiRequest request = (ApiRequest) tempRequest;
                        if (ModuleInitializer.shouldRetry(request.path)) {
                            RequestManager.getInstance().addRequest(new ApiRequest(request));
                        }
                    }
                }
                RequestManager.onSessionTimeout.onSessionTimeout();
            }
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
        // The cache entry is derived from the response's HTTP cache headers.
        return Response.success(apiResponse, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(ApiResponse response) {
        notifySuccess(response);
    }

    protected void notifySuccess(ApiResponse response) {
        // Subclasses can override this to change delivery; with no success listener set this call
        // throws a NullPointerException.
        successListener.onResponse(response);
    }

    @Override
    protected VolleyError parseNetworkError(VolleyError volleyError) {
        VolleyError error;

        // The error message is the raw response body, decoded with the platform default charset,
        // followed by the path; without a body it reports a network error for the path.
        if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
            error = new VolleyError(new String(volleyError.networkResponse.data) + " in " + this.path);
        } else {
            error = new VolleyError("Network error in " + this.path);
        }
        // Each network failure records a copy of this request, without its session listener, in
        // RequestManager's failed list.
        RequestManager.getInstance().addFailedRequest(new ApiRequest(this));
        return error;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = super.getHeaders();
        // Volley's base getHeaders returns an immutable empty map, so a mutable map replaces it
        // before HeaderManager adds its headers.
        if (headers == null
                || headers.equals(Collections.emptyMap())) {
            headers = new HashMap<String, String>();
        }
        HeaderManager.getInstance().addRequestHeaders(headers);
        return headers;
    }

    public void setSessionListener(HolderProvider listener) {
        if (listener != null) {
            // A null listener leaves any earlier reference in place.
            listenerRef = new WeakReference<>(listener);
        }
    }

    /**
     * True when a session listener was set and is still alive.
     */
    public boolean isNeedListenTimeout() {
        return listenerRef != null && listenerRef.get() != null;
    }

    @Override
    protected Map<String, String> getParams() {
        // Requires params to be set; the copy keeps the iteration order of params.
        Map<String, String> linkedHashMap = new LinkedHashMap<String, String>();
        for (String key : params.keySet()) {
            linkedHashMap.put(key, params.get(key));
        }
        return linkedHashMap;
    }
}
