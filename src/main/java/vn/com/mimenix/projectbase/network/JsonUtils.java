/*
 * Reads int and string fields from a JSONObject. When the key is missing or has the wrong type, it
 * either returns the given default or, with throwErr true, rethrows the JSONException unchecked so
 * callers need not declare it.
 */
package vn.com.mimenix.projectbase.network;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    public static int getInt(JSONObject jsonObject, String key, boolean throwErr, int defaultValue) {
        try {
            return jsonObject.getInt(key);
        } catch (JSONException ex) {
            if (throwErr) {
                throw sneakyThrow(ex);
            } else {
                return defaultValue;
            }
        }
    }

    public static String getString(JSONObject jsonObject, String key, boolean throwErr, String defaultValue) {
        try {
            // Interned so repeated equal strings share one instance; a null defaultValue is
            // returned as null.
            return jsonObject.getString(key).intern();
        } catch (JSONException ex) {
            if (throwErr) {
                throw sneakyThrow(ex);
            } else {
                return defaultValue != null ? defaultValue.intern() : null;
            }
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the checked exception escapes unchanged; the
        // RuntimeException return type only lets callers write "throw sneakyThrow(ex)" and is
        // never actually returned.
        throw (T) thrown;
    }
}
