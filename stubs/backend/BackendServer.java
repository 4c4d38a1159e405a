// Stand-in for the app's backend: an HTTP server that answers home, contentgroup, detail and search
// from a JSON data file (stubs/backend/data.json, or -Dbackend.data=path).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.Normalizer;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import static java.nio.charset.StandardCharsets.UTF_8;

public class BackendServer {
    private final HttpServer http;

    private BackendServer(HttpServer http) {
        this.http = http;
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        start(port);
        System.out.println("Backend on http://localhost:" + port + "/");
    }

    // The running server is kept in the system properties, so a second start on its port finds it
    // even from another class loader (each Robolectric sandbox has its own).
    public static synchronized BackendServer start(int port) {
        Object running = System.getProperties().get("backend.server." + port);
        if (port > 0 && running instanceof HttpServer) {
            return new BackendServer((HttpServer) running);
        }
        try {
            final JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(
                    System.getProperty("backend.data", "stubs/backend/data.json"))), UTF_8)).getAsJsonObject();
            HttpServer http = HttpServer.create(new InetSocketAddress(port), 0);
            http.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange ex) throws IOException {
                    Map<String, String> params = new HashMap<>();
                    parse(ex.getRequestURI().getRawQuery(), params);
                    parse(new String(ex.getRequestBody().readAllBytes(), UTF_8), params);
                    String path = ex.getRequestURI().getPath();
                    JsonObject out;
                    try {
                        out = answer(data, path.substring(path.lastIndexOf('/') + 1), params);
                    } catch (RuntimeException e) {
                        out = envelope(1, "Tham số không hợp lệ: " + e.getMessage());
                    }
                    String cookie = ex.getRequestHeaders().getFirst("Cookie");
                    if (cookie == null || !cookie.contains("session=")) {
                        ex.getResponseHeaders().add("Set-Cookie", "session=" + UUID.randomUUID());
                    }
                    ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
                    byte[] body = (out != null ? out : envelope(1, "Không có API: " + path)).toString().getBytes(UTF_8);
                    ex.sendResponseHeaders(out != null ? 200 : 404, body.length);
                    try (OutputStream os = ex.getResponseBody()) {
                        os.write(body);
                    }
                }
            });
            http.start();
            System.getProperties().put("backend.server." + http.getAddress().getPort(), http);
            return new BackendServer(http);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        System.getProperties().remove("backend.server." + http.getAddress().getPort());
        http.stop(0);
    }

    // Query strings and form bodies alike: a=1&b=2.
    private static void parse(String s, Map<String, String> params) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) params.put(URLDecoder.decode(pair.substring(0, eq), UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), UTF_8));
        }
    }

    // Null for an unknown path.
    private static JsonObject answer(JsonObject data, String path, Map<String, String> p) {
        JsonObject out = envelope(0, "");
        JsonArray list = new JsonArray();
        switch (path) {
            case "home":
                for (JsonElement e : data.getAsJsonArray("providers")) {
                    JsonObject o = new JsonObject();
                    o.add("id", e.getAsJsonObject().get("id"));
                    o.add("name", e.getAsJsonObject().get("name"));
                    list.add(o);
                }
                JsonArray categories = groups(data, data.getAsJsonArray("categories"));
                out.addProperty("total", categories.size() + list.size());
                out.add("categories", categories);
                out.add("providers", list);
                return out;
            case "contentgroup":
                String providerId = need(p, "provider_id");
                for (JsonElement e : data.getAsJsonArray("providers")) {
                    if (e.getAsJsonObject().get("id").getAsString().equals(providerId)) {
                        list = groups(data, e.getAsJsonObject().getAsJsonArray("groups"));
                        out.addProperty("total", list.size());
                        out.add("groups", list);
                        return out;
                    }
                }
                return envelope(1, "Không tìm thấy nhà cung cấp " + providerId);
            case "detail":
                String id = need(p, "id");
                JsonObject src = data.getAsJsonObject("channels").getAsJsonObject(id);
                if (src == null) return envelope(1, "Không tìm thấy nội dung " + id);
                out.addProperty("total", 1);
                out.add("content", channel(data, id));
                out.add("episodes", channels(data, src.getAsJsonArray("episodes")));
                out.add("related", channels(data, src.getAsJsonArray("related")));
                return out;
            case "search":
                String keyword = norm(need(p, "keyword"));
                int index = Integer.parseInt(p.getOrDefault("page_index", "0"));
                int size = Integer.parseInt(p.getOrDefault("page_size", "20"));
                int total = 0;
                JsonObject all = data.getAsJsonObject("channels");
                for (String key : all.keySet()) {
                    if (norm(all.getAsJsonObject(key).get("name").getAsString()).contains(keyword)
                            && total++ / size == index) {
                        list.add(channel(data, key));
                    }
                }
                out.addProperty("total", total);
                out.add("data", list);
                return out;
            default:
                return null;
        }
    }

    private static JsonObject envelope(int error, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", error);
        o.addProperty("error_message", message);
        o.addProperty("total", 0);
        return o;
    }

    private static String need(Map<String, String> p, String key) {
        if (!p.containsKey(key)) throw new IllegalArgumentException("thiếu " + key);
        return p.get(key);
    }

    private static String norm(String s) {
        return Normalizer.normalize(s, Normalizer.Form.NFC).toLowerCase(Locale.ROOT);
    }

    // Categories with their groups (listChild, which learn their categoryId) and their channels.
    private static JsonArray groups(JsonObject data, JsonArray src) {
        JsonArray list = new JsonArray();
        for (JsonElement e : src) {
            JsonObject c = e.getAsJsonObject(), o = new JsonObject(), child;
            JsonArray children = new JsonArray();
            o.add("id", c.get("id"));
            o.add("name", c.get("name"));
            if (c.has("listChild")) {
                for (JsonElement g : c.getAsJsonArray("listChild")) {
                    children.add(child = g.getAsJsonObject().deepCopy());
                    child.add("categoryId", c.get("id"));
                }
            }
            o.add("listChild", children);
            o.add("items", channels(data, c.getAsJsonArray("items")));
            list.add(o);
        }
        return list;
    }

    private static JsonArray channels(JsonObject data, JsonArray ids) {
        JsonArray list = new JsonArray();
        if (ids != null) {
            for (JsonElement id : ids) list.add(channel(data, id.getAsString()));
        }
        return list;
    }

    private static JsonObject channel(JsonObject data, String id) {
        JsonObject src = data.getAsJsonObject("channels").getAsJsonObject(id), o = new JsonObject();
        o.addProperty("id", id);
        for (String key : new String[]{"name", "link", "image"}) {
            if (src.has(key)) o.add(key, src.get(key));
        }
        o.addProperty("locked", src.has("locked") ? src.get("locked").getAsInt() : 0);
        return o;
    }
}
