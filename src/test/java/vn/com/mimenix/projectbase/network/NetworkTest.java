/*
 * Tests ApiRequest, ApiResponse parsing and RequestManager against the local backend on port 8765.
 * Requests built by request() send both replies and errors into the shared got list, so a test
 * waits on its size and then checks which type arrived. setUp clears the static state these
 * classes keep between tests: the session-timeout flag, the timeout callback, and the
 * HeaderManager singleton, which is reset by reflection. Several tests call parseNetworkResponse
 * directly with a hand-built NetworkResponse to check parsing without any network.
 */
package vn.com.mimenix.projectbase.network;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.*;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import prinebex.hc.com.vn.ahtivi.v2.model.Channel;
import vn.com.mimenix.projectbase.R;
import vn.com.mimenix.projectbase.adapter.ContentRequest;
import vn.com.mimenix.projectbase.adapter.RequestCallback;
import vn.com.mimenix.projectbase.model.ModelBase;
import vn.com.mimenix.projectbase.network.core.HolderProvider;
import vn.com.mimenix.projectbase.network.core.ReleasableHolder;
import vn.com.mimenix.projectbase.network.request.RequestManager;
import vn.com.talrolor.ApplicationBase;
import vn.com.talrolor.BaseFragment;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
    private final ReleasableHolder holder = new ReleasableHolder();
    private final HolderProvider screen = () -> holder;
    private final List<Object> got = new ArrayList<>();

    /**
     * Minimal fragment using a layout from this library; it only serves as the owner of a request
     * in the destroy test.
     */
    public static class Screen extends BaseFragment {
        @Override
        protected int getLayoutId() {
            return R.layout.item_menu;
        }

        @Override
        protected void initViews() {
        }
    }

    /** Records the headers its answer came with. */
    private class Probe extends ApiRequest {
        /**
         * Set inside parseNetworkResponse, which Volley runs before the success listener, so it is
         * filled by the time got grows.
         */
        Map<String, String> headers;

        Probe() {
            super(Request.Method.GET, "search", "data", params("keyword", "bolero"), false, null, null);
            setSuccessListener(got::add);
        }

        @Override
        protected Response<ApiResponse> parseNetworkResponse(NetworkResponse response) {
            headers = response.headers;
            return super.parseNetworkResponse(response);
        }
    }

    @Before
    public void setUp() throws Exception {
        BackendServer.start(8765);
        ApiRequest.sessionTimeoutHandled.set(false);
        RequestManager.onSessionTimeout = null;
        // Clears the private static instance, so the next HeaderManager access builds a new one
        // and the cookie test starts with none stored.
        Field f = HeaderManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    @After
    public void tearDown() {
        RequestManager.onSessionTimeout = null;
        RequestManager.getInstance().stop();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private static Map<String, String> params(String... keyValues) {
        Map<String, String> params = new HashMap<>();
        // Keys and values are read in pairs; an odd count throws ArrayIndexOutOfBoundsException on
        // the last key.
        for (int i = 0; i < keyValues.length; i += 2) params.put(keyValues[i], keyValues[i + 1]);
        return params;
    }

    private ApiRequest request(String path, String dataField, String... keyValues) {
        // Both the success and the error listener add to got, so its size counts finished requests
        // either way.
        return new ApiRequest(Request.Method.GET, path, dataField, params(keyValues), false, got::add, got::add);
    }

    private static Response<ApiResponse> parse(ApiRequest request, byte[] data) {
        // Status 200 with empty headers; the last argument is Volley's not-modified flag, left
        // false.
        return request.parseNetworkResponse(new NetworkResponse(200, data, new HashMap<String, String>(), false));
    }

    private static Response<ApiResponse> parse(ApiRequest request, String json) {
        return parse(request, json.getBytes(UTF_8));
    }

    @Test
    public void sessionCookieIsKeptAndSentBack() throws Exception {
        Probe first = new Probe();
        RequestManager.getInstance().addRequest(first);
        await(() -> got.size() == 1);
        // Only the part of Set-Cookie before the first semicolon, the name and value, is expected
        // back; its attributes are dropped.
        String setCookie = first.headers.get("Set-Cookie");
        assertNotNull(setCookie);
        Probe second = new Probe();
        // The cookie is already in the headers before the second request is queued.
        assertEquals(setCookie.split(";")[0], second.getHeaders().get("Cookie"));
        RequestManager.getInstance().addRequest(second);
        await(() -> got.size() == 2);
        assertNull(second.headers.get("Set-Cookie"));
    }

    @Test
    public void destroyedScreenCancelsItsPendingRequest() throws Exception {
        ActivityController<FragmentActivity> activity = Robolectric.buildActivity(FragmentActivity.class).setup();
        Screen fragment = new Screen();
        activity.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment is passed as the request's owner; the pending check below matches queued
        // requests by this request's tag.
        ContentRequest request = new ContentRequest("search", null, activity.get(), fragment);
        request.setParams(new LinkedHashMap<>(params("keyword", "bolero")));
        request.execute(new RequestCallback() {
            public void onRequestStart() {
            }

            public void onRequestError(String message) {
                got.add(message);
            }

            public void onRequestResult(boolean success, String message, ArrayList<ModelBase> result,
                                        vn.com.mimenix.projectbase.adapter.ApiResponse response) {
                got.add(response);
            }
        });
        BooleanSupplier pending = () -> RequestManager.getInstance().getRequests().stream()
                .anyMatch(r -> request.getTag().equals(r.getTag()));
        assertTrue(pending.getAsBoolean());
        // Destroying the activity also destroys the fragment, and its request must leave the queue
        // with no callback, so got stays empty.
        activity.pause().stop().destroy();
        await(() -> !pending.getAsBoolean());
        assertEquals(new ArrayList<>(), got);
    }

    @Test
    public void expiredSessionRequeuesRetryableRequestsAndNotifiesOnce() throws Exception {
        // An array, so the lambda can increment it.
        int[] timeouts = {0};
        RequestManager.onSessionTimeout = () -> timeouts[0]++;
        // Both are queued before the expiry: active has a path, while bare has an empty one.
        ApiRequest active = request("search", "data", "keyword", "bolero"), bare = request("", "data");
        RequestManager.getInstance().addRequest(active);
        RequestManager.getInstance().addRequest(bare);
        String expired = "{\"error\":401,\"error_message\":\"expired\",\"total\":0}";

        // Without a session listener, the 401 result comes through but no timeout handling runs.
        assertEquals(401, parse(request("detail", "content", "id", "1"), expired).result.status);
        assertEquals(0, timeouts[0]);

        ApiRequest watched = request("detail", "content", "id", "1");
        watched.setSessionListener(screen);
        // With a listener, the first expiry calls onSessionTimeout once and queues retryable
        // requests again: active now appears twice, while bare, with its empty path, appears only
        // once.
        assertEquals(401, parse(watched, expired).result.status);
        assertEquals(1, timeouts[0]);
        assertEquals(2, RequestManager.getInstance().getRequests().stream()
                .filter(q -> q.getUrl().equals(active.getUrl())).count());
        assertEquals(1, RequestManager.getInstance().getRequests().stream()
                .filter(q -> q.getUrl().equals(bare.getUrl())).count());
        // sessionTimeoutHandled stays set, so a second expiry does not call back again.
        parse(watched, expired);
        assertEquals(1, timeouts[0]);

        // Reset so the next parse goes through timeout handling again, this time with an
        // application that claims the request.
        ApiRequest.sessionTimeoutHandled.set(false);
        ApplicationBase app = ApplicationBase.instance;
        ApplicationBase.instance = new ApplicationBase() {
            @Override
            public boolean onCustomRequest(String url, Map<String, String> params) {
                // Claims exactly what watched asks for: the detail path with id 1.
                return "detail".equals(url) && "1".equals(params.get("id"));
            }
        };
        Response<ApiResponse> claimed;
        try {
            // The swap is undone in finally, so a throwing parse cannot leave the override on the
            // static instance.
            claimed = parse(watched, expired);
        } finally {
            ApplicationBase.instance = app;
        }
        // A claimed request becomes a success with status 0 and message "Success", and the timeout
        // callback is not called.
        assertEquals(0, claimed.result.status);
        assertEquals("Success", claimed.result.message);
        assertEquals(1, timeouts[0]);
    }

    @Test
    public void failedRequestIsSentAgainWhenNetworkIsConnected() throws Exception {
        // The port is freed at once, so nothing listens on it until the backend starts there
        // below.
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        ApplicationBase.baseUrl = "http://localhost:" + port + "/";
        // The first attempt fails to connect, and its VolleyError is the first entry in got.
        RequestManager.getInstance().addRequest(request("search", "data", "keyword", "bolero"));
        await(() -> got.size() == 1);
        assertTrue(got.get(0) instanceof VolleyError);

        BackendServer server = BackendServer.start(port);
        try {
            Context app = RuntimeEnvironment.getApplication();
            ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A disconnected broadcast must not resend the failed request, so the queue stays
            // empty.
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(RequestManager.getInstance().getRequests().isEmpty());

            // After a connected broadcast the failed request is sent again to the backend now
            // listening, and its reply becomes the second entry.
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            await(() -> got.size() == 2);
            assertTrue(((ApiResponse) got.get(1)).data.contains("Kênh Bolero"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void requestsInFlightEachReadTheirOwnDataField() throws Exception {
        // Two requests that read different data fields are in flight at once; each reply must hold
        // the array from its own field.
        ApiRequest search = request("search", "data", "keyword", "bolero");
        ApiRequest groups = request("contentgroup", "groups", "provider_id", "vtv");
        RequestManager.getInstance().addRequest(search);
        RequestManager.getInstance().addRequest(groups);
        await(() -> got.size() == 2);
        for (Object o : got) {
            ApiResponse r = (ApiResponse) o;
            // Each reply has either groups or data, and r.data must equal the text of that array.
            assertEquals(r.getJSONArray(r.has("groups") ? "groups" : "data").toString(), r.data);
        }
    }

    @Test
    public void parsingRules() throws Exception {
        ApiRequest r = request("search", "data");
        // A reply without error, or without error_message, fails as a ParseError.
        assertTrue(parse(r, "{\"error_message\":\"m\"}").error instanceof ParseError);
        assertTrue(parse(r, "{\"error\":0}").error instanceof ParseError);

        // total sent as the string "12" still parses to 12, and data holds the raw text of the
        // data array.
        ApiResponse a = parse(r, "{\"error\":0,\"error_message\":\"\",\"total\":\"12\",\"data\":[1]}").result;
        assertEquals(12, a.total);
        assertEquals("[1]", a.data);
        // Without a data field, data stays null.
        a = parse(r, "{\"error\":0,\"error_message\":\"\",\"total\":7}").result;
        assertEquals(7, a.total);
        assertNull(a.data);

        // The leading bytes EF BB BF form the UTF-8 byte order mark, which must not break parsing;
        // with no total given it defaults to 0.
        a = parse(r, ("\u00ef\u00bb\u00bf{\"error\":2,\"error_message\":\"x\"}").getBytes(java.nio.charset.StandardCharsets.ISO_8859_1)).result;
        assertEquals(2, a.status);
        assertEquals("x", a.message);
        assertEquals(0, a.total);

        JSONObject o = new JSONObject("{\"n\":3,\"s\":\"v\"}");
        // With the third argument false, a missing key gives the default, null included; with
        // true, a missing key throws JSONException.
        assertEquals(3, JsonUtils.getInt(o, "n", false, 9));
        assertEquals(9, JsonUtils.getInt(o, "missing", false, 9));
        assertEquals("v", JsonUtils.getString(o, "s", false, "d"));
        assertEquals("d", JsonUtils.getString(o, "missing", false, "d"));
        assertNull(JsonUtils.getString(o, "missing", false, null));
        try {
            JsonUtils.getInt(o, "missing", true, 9);
            fail("no exception");
        } catch (Exception e) {
            assertTrue(e instanceof JSONException);
        }

        a = new ApiResponse();
        a.status = ResultCodes.successCode;
        // parseList drops the item whose locked is not a number, keeps the one with only an id,
        // and still sets status to the error code.
        a.data = "[{\"id\":\"1\",\"name\":\"A\",\"locked\":0},{\"id\":\"2\",\"locked\":\"x\"},{\"id\":\"3\"}]";
        List<Channel> list = a.parseList(Channel.class);
        assertEquals(2, list.size());
        assertEquals("A", list.get(0).itemName);
        assertEquals("3", list.get(1).itemId);
        assertEquals(ResultCodes.errorCode, a.status);
    }

    @Test
    public void buildUrlEncodesParamsInOrder() {
        // With null params, the URL is the base URL plus the path, with no question mark.
        assertEquals("http://localhost:8765/search", ApiRequest.buildUrl("search", null));
        Map<String, String> params = new LinkedHashMap<>();
        params.put("keyword", "a b");
        params.put("x", "đ&");
        // Params are form-encoded in insertion order: a space becomes a plus sign, and non-ASCII
        // characters and the ampersand are percent-encoded as UTF-8.
        assertEquals("http://localhost:8765/search?keyword=a+b&x=%C4%91%26", ApiRequest.buildUrl("search", params));
    }
}
