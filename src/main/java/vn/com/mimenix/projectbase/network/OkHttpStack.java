/*
 * Volley HTTP stack that opens each connection through OkHttp's URL factory, while HurlStack still
 * handles writing the request and reading the response. The no-argument constructor uses a new
 * default OkHttpClient.
 */
package vn.com.mimenix.projectbase.network;

import com.android.volley.toolbox.HurlStack;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.OkUrlFactory;

import java.net.HttpURLConnection;
import java.net.URL;

public class OkHttpStack extends HurlStack {
    private final OkUrlFactory urlFactory;

    public OkHttpStack() {
        this(new OkUrlFactory(new OkHttpClient()));
    }

    public OkHttpStack(OkUrlFactory urlFactory) {
        if (urlFactory == null) {
            throw new NullPointerException("Client must not be null.");
        }
        this.urlFactory = urlFactory;
    }

    @Override protected HttpURLConnection createConnection(URL url) {
        return urlFactory.open(url);
    }
}
