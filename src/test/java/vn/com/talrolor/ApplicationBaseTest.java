/*
 * Checks what ApplicationBase.onCreate sets up by calling it again on the running Robolectric
 * application after changing the device's memory class. restart stops the request queue and
 * destroys the ImageLoader first, so onCreate builds both again. field reads private fields by
 * reflection to look at the Volley queue's HTTP stack and the image loader's configuration. The
 * first test also sends one request to the local backend through the rebuilt queue.
 */
package vn.com.talrolor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;

import com.android.volley.Request;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Field;

import backend.BackendServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vn.com.mimenix.projectbase.network.ApiRequest;
import vn.com.mimenix.projectbase.network.ApiResponse;
import vn.com.mimenix.projectbase.network.OkHttpStack;
import vn.com.mimenix.projectbase.network.ResultCodes;
import vn.com.mimenix.projectbase.network.request.Param;
import vn.com.mimenix.projectbase.network.request.RequestManager;

@RunWith(RobolectricTestRunner.class)
public class ApplicationBaseTest {

    @After
    public void tearDown() {
        RequestManager.getInstance().stop();
    }

    /**
     * Looks only at fields declared on the object's own class; an inherited field throws
     * NoSuchFieldException.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** Runs the application's start again on a device with this memory class. */
    private static void restart(int memoryClass) {
        ApplicationBase app = (ApplicationBase) RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryClass(memoryClass);
        RequestManager.getInstance().stop();
        // Destroyed so that onCreate can initialise it again with sizes for the new memory class.
        ImageLoader.getInstance().destroy();
        app.onCreate();
    }

    @Test
    public void startLoadsCodesFieldNamesQueueAndImageLoader() throws Exception {
        // Wrong values are set first, so the checks below prove that onCreate assigns them and
        // that they are not left over from earlier.
        ResultCodes.successCode = 5;
        ResultCodes.sessionExpiredCode = 6;
        ApiRequest.errorField = ApiRequest.messageField = ApiRequest.dataField = "x";
        ApplicationBase.baseUrl = null;
        restart(32);

        assertEquals(0, ResultCodes.successCode);
        assertEquals(401, ResultCodes.sessionExpiredCode);
        assertEquals("error", ApiRequest.errorField);
        assertEquals("error_message", ApiRequest.messageField);
        assertEquals("data", ApiRequest.dataField);
        assertEquals("http://localhost:8765/", ApplicationBase.baseUrl);
        assertTrue(ImageLoader.getInstance().isInited());
        // Reaches through RequestManager's queue to Volley's network object, whose HTTP stack must
        // be an OkHttpStack.
        Object network = field(field(RequestManager.getInstance(), "queue"), "mNetwork");
        assertTrue(field(network, "mHttpStack") instanceof OkHttpStack);

        BackendServer.start(8765);
        final ApiResponse[] got = new ApiResponse[1];
        RequestManager.getInstance().addRequest(new ApiRequest(Request.Method.GET, "search", "data",
                RequestManager.toParams(Param.of("keyword", "bolero")), false, r -> got[0] = r, e -> { }));
        // The same wait as the other tests' await: at most 500 rounds of looper idle and a 20 ms
        // sleep.
        for (int i = 0; i < 500 && got[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(0, got[0].status);
        assertTrue(got[0].data, got[0].data.contains("Kênh Bolero"));
    }

    @Test
    public void imageSizesAreScaledByBudgetOverMemoryClassAtLeastOne() throws Exception {
        // Each case is the memory class, then the expected width and height; four times the memory
        // class, from 32 to 128, doubles the sizes, from 240 by 400 to 480 by 800.
        int[][] cases = {{32, 240, 400}, {128, 480, 800}};
        for (int[] c : cases) {
            restart(c[0]);
            Object config = field(ImageLoader.getInstance(), "configuration");
            String at = "memory class " + c[0];
            assertEquals(at, c[1], field(config, "maxImageWidthForMemoryCache"));
            assertEquals(at, c[2], field(config, "maxImageHeightForMemoryCache"));
            assertEquals(at, c[1], field(config, "maxImageWidthForDiskCache"));
            assertEquals(at, c[2], field(config, "maxImageHeightForDiskCache"));
        }
    }
}
