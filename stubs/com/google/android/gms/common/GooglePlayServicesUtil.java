// Stand-in for Play services' error helper: no error is recoverable here; the dialog only
// tells that Play services is missing and reports its cancel.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class GooglePlayServicesUtil {
    /**
     * Always false here, whereas Play services treats some codes as recoverable.
     */
    public static boolean isUserRecoverableError(int errorCode) {
        return false;
    }

    public static boolean showErrorDialogFragment(int errorCode, Activity activity, int requestCode,
            DialogInterface.OnCancelListener cancelListener) {
        new AlertDialog.Builder(activity).setMessage("Google Play services: error " + errorCode)
                .setOnCancelListener(cancelListener).show();
        return true;
    }
}
