/*
 * Builds the shared request parameters, a fixed lang_id, device and version, as an ordered map
 * that callers extend with their own keys.
 */
package prinebex.hc.com.vn.ahtivi.v2.util;

import java.util.LinkedHashMap;

import vn.com.mimenix.projectbase.network.request.Param;
import vn.com.mimenix.projectbase.network.request.RequestManager;

public class CommonParams {
    public static LinkedHashMap<String, String> commonParams() {
        return RequestManager.toParams(
                Param.of("lang_id", "2"),
                Param.of("device", "android"),
                Param.of("version", "1.4"));

    }
}
