/*
 * Writes a message to the debug log under the tag "Logger".
 */
package vn.com.util;

import android.util.Log;

public class Logger {
    public static void log(String message) {
        Log.d("Logger", message);
    }
}
