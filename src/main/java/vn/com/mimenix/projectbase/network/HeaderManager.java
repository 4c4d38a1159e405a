package vn.com.mimenix.projectbase.network;

import java.util.Map;

/**
 * Keeps the session cookie the server sets and sends it back with every request.
 */
public class HeaderManager {
    private static HeaderManager instance;
    private String cookie;

    /**
     * Synchronized so every thread gets the same single instance.
     */
    public static synchronized HeaderManager getInstance() {
        if (instance == null) {
            instance = new HeaderManager();
        }
        return instance;
    }

    public synchronized void saveResponseHeaders(Map<String, String> headers) {
        for (Map.Entry<String, String> header : headers.entrySet()) {
            // Names compare without case; with several Set-Cookie entries the last one read wins.
            if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
                // Only name=value; attributes such as Path are dropped.
                cookie = header.getValue().split(";")[0];
            }
        }
    }

    public synchronized void addRequestHeaders(Map<String, String> headers) {
        // Nothing is added until the first cookie has arrived.
        if (cookie != null) {
            headers.put("Cookie", cookie);
        }
    }
}
