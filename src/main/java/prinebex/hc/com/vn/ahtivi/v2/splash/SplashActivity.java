/*
 * Shows the splash layout, registers Crashlytics through Fabric, then starts MainActivity and
 * finishes itself straight away. It also handles the result of installing the security provider
 * through ProviderInstaller. If installation fails with an error the user can fix, the Play
 * services error dialog is shown with request code 125. When that dialog's result arrives,
 * onActivityResult sets pendingInstall, and onPostResume retries the asynchronous install with
 * this activity as the listener. The success path, the cancelled-dialog path and the
 * unrecoverable-error path all end in afterProviderCheck.
 */
package prinebex.hc.com.vn.ahtivi.v2.splash;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.security.ProviderInstaller;

import io.fabric.sdk.android.Fabric;

import prinebex.hc.com.vn.ahtivi.v2.base.MainActivity;

import vn.com.talrolor.ActivitiBase;
import vn.com.hctivi.plus.R;
import vn.com.mimenix.projectbase.loader.AsyncLoader;
import vn.com.mimenix.projectbase.network.SessionListener;

public class SplashActivity extends ActivitiBase {

    /**
     * Request code given to the Play services error dialog; onActivityResult compares against it
     * to recognise that dialog's result.
     */
    private int recoveryRequestCode = 125;
    /**
     * Hands the retry from onActivityResult to onPostResume, which runs once the activity has
     * fully resumed.
     */
    private boolean pendingInstall = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crashlytics is registered before the layout and the MainActivity launch, so failures in
        // those steps are reported.
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.splash_screen);
        startActivity(new Intent(this, MainActivity.class));
        // Finishing here removes the splash from the back stack, so pressing back in MainActivity
        // does not return to it.
        finish();
    }

    @Override
    public void onProviderInstalled() {
        Log.e("SSL", "ProviderInstalled");
        afterProviderCheck();
    }

    @Override
    public void onProviderInstallFailed(int errorCode, Intent recoveryIntent) {
        Log.e("SSL", "ProviderInstallFailed");
        // Only recoverable codes get a dialog; every other code goes straight to the unavailable
        // path.
        if (GooglePlayServicesUtil.isUserRecoverableError(errorCode)) {
            // Recoverable error. Show a dialog prompting the user to
            // install/update/enable Google Play services.
            GooglePlayServicesUtil.showErrorDialogFragment(
                    errorCode,
                    this,
                    recoveryRequestCode,
                    new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // The user chose not to take the recovery action
                            logInstallerUnavailable();
                        }
                    });
        } else {
            logInstallerUnavailable();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == recoveryRequestCode) {
            pendingInstall = true;
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        if (pendingInstall) {
            ProviderInstaller.installIfNeededAsync(this, this);
        }
        // Cleared whether or not a retry ran, so each dialog result causes at most one install
        // attempt.
        pendingInstall = false;
    }

    private void logInstallerUnavailable() {
        Log.e("SSL", "ProviderInstallerNotAvailable");
        afterProviderCheck();
    }

    private void afterProviderCheck() {
    }

    @Override
    protected AsyncLoader createLoadTask() {
        return null;
    }

    @Override
    public void onSessionChanged(SessionListener listener) {

    }

    @Override
    protected boolean handlesForceKill() {
        return true;
    }
}
