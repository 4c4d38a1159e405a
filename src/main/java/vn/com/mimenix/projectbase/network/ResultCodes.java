/*
 * Result codes that ApiRequest and ApiResponse compare against, with defaults that loadCodes can
 * replace from string resources.
 */
package vn.com.mimenix.projectbase.network;

import android.content.Context;

import vn.com.mimenix.projectbase.R;

public class ResultCodes {
    public static int successCode = 0;
    public static int errorCode = -1;
    public static int sessionExpiredCode = 401;

    public static void loadCodes(Context context) {
        try {
            successCode = Integer.valueOf(context.getString(R.string.request_code_success));
            sessionExpiredCode = Integer.valueOf(context.getString(R.string.request_code_session_expired));
        } catch (NumberFormatException ex) {

        }
    }
}
