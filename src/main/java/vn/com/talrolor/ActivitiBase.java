/*
 * Provides the shared activity lifecycle for screens. onCreate requires subclasses to override
 * handlesForceKill, starts an optional load task and presenter, and on release builds installs the
 * security provider; if that fails with a recoverable error, a Play Services dialog's result
 * triggers a retry in onPostResume. While resumed, the activity registers itself as the
 * RequestManager session-timeout callback and marks AppState opened, and onPause clears both. An
 * optional global-layout listener infers keyboard visibility and broadcasts it locally. onDestroy
 * unwinds the listener, load task, releasable holder and progress dialog, then shuts down the app
 * when the home activity is really going away.
 */
package vn.com.talrolor;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;

import com.android.volley.OnSessionTimeout;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.security.ProviderInstaller;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import vn.com.welteren.BackPressHandler;
import vn.com.util.AppShutdownHelper;
import vn.com.util.AppState;
import vn.com.util.ExtraKeys;
import vn.com.util.Logger;
import vn.com.mimenix.projectbase.R;
import vn.com.mimenix.projectbase.loader.AsyncLoader;
import vn.com.mimenix.projectbase.navigation.PageStack;
import vn.com.mimenix.projectbase.network.request.RequestManager;
import vn.com.mimenix.projectbase.network.SessionListener;
import vn.com.mimenix.projectbase.network.core.HolderProvider;
import vn.com.mimenix.projectbase.network.core.ReleasableHolder;
import vn.com.mimenix.projectbase.presenter.ScreenPresenter;

/**
 * Base activity of projects using this library.
 */
public abstract class ActivitiBase extends AppCompatActivity implements OnSessionTimeout,
        ProviderInstaller.ProviderInstallListener, BackPressHandler, HolderProvider {
    /**
     * Stays true until onCreate completes, so setActionBarTitle does nothing before creation and
     * after onDestroy.
     */
    public boolean destroyed = true; // the initial value has to be TRUE
    /**
     * Set by onActivityResult when the Play Services recovery dialog returns; read and cleared by
     * onPostResume.
     */
    private boolean installRequested = false;
    /**
     * Request code passed to the recovery dialog; onActivityResult matches incoming results
     * against it.
     */
    private int requestCode = 1;
    /**
     * Created lazily by getReleasableHolder and released in onDestroy; stays null if nothing ever
     * asks for it.
     */
    public ReleasableHolder releasableHolder;
    /**
     * Keeps keyboardListener from being added twice, since registerKeyboardListener runs on every
     * onResume; also tells onDestroy whether there is a listener to remove.
     */
    private boolean layoutListenerAdded = false;
    protected ProgressDialog progressDialog;
    private AsyncLoader.LoadTask loadTask;
    protected ArrayList<BackPressHandler> backPressListeners;
    private Set<Long> trackedIds;
    private int keyboardHeight;
    /**
     * Infers the soft keyboard from how much shorter the content view is than the root view. For
     * example, a root of 1920 px, content of 1100 px and content top of 75 px give heightDiff 820,
     * above the threshold, so "keyboard_visible" goes out with keyboard_height 745. It runs on
     * every layout pass, so a broadcast is sent each time, not only when visibility changes.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            View contentView = getWindow().getDecorView().findViewById(android.R.id.content);
            int totalHeight = contentView.getRootView().getHeight();
            int contentViewTop = getWindow().findViewById(android.R.id.content).getTop();
            int heightDiff = totalHeight - contentView.getHeight();
            LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(ActivitiBase.this);
            // Differences up to 150 px are treated as system bars rather than a keyboard, so they
            // report "keyboard_hide" and a height of 0.
            if (heightDiff <= 150) {
                broadcastManager.sendBroadcast(new Intent("keyboard_hide"));
                keyboardVisible = false;
                keyboardHeight = 0;
            } else {
                // The content top is subtracted so space above the content is not counted as
                // keyboard.
                int keyBoardHeight = heightDiff - contentViewTop;
                Intent intent = new Intent("keyboard_visible");
                intent.putExtra("keyboard_height", keyBoardHeight);
                broadcastManager.sendBroadcast(intent);
                keyboardVisible = true;
                keyboardHeight = keyBoardHeight;
            }
        }
    };
    private boolean keyboardVisible = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses must override handlesForceKill to return true, otherwise every creation
        // throws here.
        if (!handlesForceKill()) {
            throw new RuntimeException("Ngocpt You need handle activity force killed by sameple code below hehe");
        }
        // Window features have to be requested before content is set, which holds as long as
        // subclasses call setContentView after super.onCreate.
        supportRequestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        trackedIds = new HashSet<>();
        // From this point setActionBarTitle takes effect.
        this.destroyed = false;
        initLoadTask();
        initPresenter();
        // A release (not debuggable) build installs the security provider at creation; a debug
        // build retries it only through onPostResume after a recovery result.
        if (isReleaseMode()) {
            ProviderInstaller.installIfNeededAsync(this, this);
        }
        else{
            Log.e("123","You in dev mode, please change when release config.xml");
        }
    }

    private boolean isReleaseMode(){
        // A build counts as release when the FLAG_DEBUGGABLE bit of the application flags is
        // clear.
        return (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0;
    }

    /**
     * The default false makes onCreate throw, so every subclass has to override this.
     */
    protected boolean handlesForceKill() {
        return false;
    }

    @Override
    public ReleasableHolder getReleasableHolder() {
        // Double-checked lazy creation, so only one holder is made even if two threads ask at
        // once.
        if (releasableHolder == null) {
            synchronized (BaseFragment.class) {
                if (releasableHolder == null) {
                    releasableHolder = new ReleasableHolder();
                }
            }
        }
        return releasableHolder;
    }

    protected void initLoadTask() {
        // Loading starts only when the subclass opts in through usesLoadTask and the gcm_id string
        // resource is non-empty; the running task is kept so onDestroy can cancel it.
        if (usesLoadTask() && hasGcmId()) {
            if (createLoadTask() != null) {
                loadTask = createLoadTask().load();
            }
        }
    }

    protected boolean usesLoadTask() {
        return false;
    }

    protected abstract AsyncLoader createLoadTask();

    /**
     * @return Whether current activity is the app's home activity or not. If this is the
     * main activity of app, it has to return true.
     */
    protected boolean isHomeActivity() {
        return false;
    }

    @SuppressLint("NewApi")
    @Override
    protected void onDestroy() {
        // Removes the keyboard listener only if registerKeyboardListener actually added it.
        if (layoutListenerAdded) {
            View contentView = getWindow().getDecorView().findViewById(android.R.id.content);
            // removeOnGlobalLayoutListener exists from API 16; older versions only have the
            // deprecated removeGlobalOnLayoutListener.
            if (Build.VERSION.SDK_INT >= 16) {
                contentView.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
            } else {
                contentView.getViewTreeObserver().removeGlobalOnLayoutListener(keyboardListener);
            }
        }
        // Cancels the load started in initLoadTask so it does not keep running for a destroyed
        // activity.
        if(loadTask != null) {
            loadTask.cancel(true);
        }
        if (releasableHolder != null) {
            releasableHolder.release();
        }
        // Dismisses a still-showing dialog so it is not left attached to the destroyed window.
        hideProgress();
        this.destroyed = true;
        // Destroying the home activity shuts down the whole application through AppShutdownHelper,
        // unless it is only being recreated for a configuration change.
        if (isHomeActivity() && !isChangingConfigurations()){
            AppShutdownHelper.shutdown(getApplication());
        }
        else {
            Logger.log("Please set this is home?");
        }
        super.onDestroy();
    }

    protected boolean hasGcmId() {
        // An empty resource value disables the load task.
        String gcmId = getString(R.string.gcm_id);
        return !TextUtils.isEmpty(gcmId);
    }

    /**
     * Shows the ProgressDialog used for loading screens, creating it on first use.
     *
     * @param message
     * @param isCancellable
     * @param cancelListener
     */
    public void showProgress(String message, boolean isCancellable, final DialogInterface.OnCancelListener cancelListener) {
        // The dialog is created once and reused; each call replaces the message, cancel listener
        // and cancellability on that same instance.
        if (progressDialog == null) {
            synchronized (getClass()) {
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(this);
                    if (getProgressDrawable() != null) {
                        progressDialog.setIndeterminateDrawable(getProgressDrawable());
                    }
                }
            }
        }

        progressDialog.setMessage(message);
        progressDialog.setOnCancelListener(cancelListener);
        progressDialog.setCancelable(isCancellable);
        // Touches outside never cancel it; only back can, when isCancellable is true, which then
        // calls cancelListener.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    protected Drawable getProgressDrawable() {
        return null;
    }

    public void hideProgress() {
        // Does nothing if showProgress was never called.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    protected void initPresenter() {
        // Attaches the presenter when a subclass returns one; the default null skips attachment.
        if (createPresenter() != null) {
            createPresenter().attach(this, this);
        }
    }

    protected ScreenPresenter createPresenter() {
        return null;
    }

    @Override
    public void onSessionTimeout() {
        try {
            // Posts to the UI thread so onSessionChanged runs there whatever thread reports the
            // timeout.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Passes a fresh SessionListener that overrides nothing.
                    SessionListener lastListener = new SessionListener() {
                    };
                    onSessionChanged(lastListener);
                }
            });
        } catch (Exception ex) {
        }
    }

    public abstract void onSessionChanged(SessionListener listener);


    @Override
    protected void onResume() {
        super.onResume();
        // While resumed, this activity is the one RequestManager notifies on session timeout;
        // onPause clears it so a paused activity gets no callback.
        AppState.getInstance().opened = true;
        RequestManager.onSessionTimeout = this;
        // Called on every resume; the layoutListenerAdded flag limits it to a single registration.
        registerKeyboardListener();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppState.getInstance().opened = false;
        RequestManager.onSessionTimeout = null;
    }

    @Override
    public void onBackPressed() {
        // Listeners are asked in order, and the first one that returns true consumes the press.
        if(backPressListeners != null){
            for(BackPressHandler listener : backPressListeners){
                if(listener.handleBackPressed()){
                    return;
                }
            }
        }

        // Finishes only when PageStack has nothing to go back to and the fragment back stack holds
        // at most one entry; super.onBackPressed is never called, so in every other case the press
        // ends here.
        if (!PageStack.getInstance().goBack() && getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            finish();
        }
    }

    public void setActionBarTitle(String title) {
        setActionBarTitle(title, false);
    }

    public void setActionBarTitle(String title, boolean applyUppercase) {
        // Ignored before onCreate, after onDestroy, and for a null title.
        if (!destroyed && title != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setDisplayUseLogoEnabled(false);
            if (applyUppercase) {
                // Uppercases using the device's default locale.
                getSupportActionBar().setTitle(title.toUpperCase(Locale.getDefault()));
            } else {
                getSupportActionBar().setTitle(title);
            }
        }
    }

    @Override
    public boolean handleBackPressed() {
        return false;
    }

    public boolean isContentRefreshing() {
        return false;
    }

    public synchronized void setBackPressListeners(BackPressHandler... listeners){
        // Replaces any previous list; a null array leaves an empty list, so onBackPressed falls
        // through to its page-stack handling.
        backPressListeners = new ArrayList<>();
        if(listeners != null){
            for(BackPressHandler listener : listeners){
                backPressListeners.add(listener);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Every saved state bundle carries WAS_KILLED set to true, so a bundle handed back to
        // onCreate shows the activity is being restored.
        outState.putBoolean(ExtraKeys.WAS_KILLED, true);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onProviderInstalled() {
        Log.e("SSL", "ProviderInstalled");
    }

    @Override
    public void onProviderInstallFailed(int errorCode, Intent recoveryIntent) {
        Log.e("SSL", "ProviderInstallFailed");
        // User-recoverable errors get the Play Services dialog, whose result comes back through
        // onActivityResult with requestCode; cancelling that dialog, or an unrecoverable error,
        // only logs.
        if (GooglePlayServicesUtil.isUserRecoverableError(errorCode)) {
            GooglePlayServicesUtil.showErrorDialogFragment(errorCode, this, requestCode,
                    new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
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
        // Only the recovery dialog's code marks a retry; the install itself runs later, in
        // onPostResume.
        if (requestCode == this.requestCode) {
            installRequested = true;
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Retries once the activity is fully resumed, so a further recovery dialog can be shown if
        // the install fails again.
        if (installRequested) {
            ProviderInstaller.installIfNeededAsync(this, this);
        }
        // Cleared every time, so one recovery result triggers exactly one retry.
        installRequested = false;
    }

    private void logInstallerUnavailable() {
        Log.e("SSL", "ProviderInstallerNotAvailable");
    }

    protected boolean shouldTrackKeyboard() {
        return false;
    }

    protected void registerKeyboardListener() {
        // Registration is opt-in through shouldTrackKeyboard and happens at most once per activity
        // instance.
        if (!layoutListenerAdded && shouldTrackKeyboard()) {
            getWindow().getDecorView().findViewById(android.R.id.content).getViewTreeObserver().
                    addOnGlobalLayoutListener(keyboardListener);
            layoutListenerAdded = true;
        }
    }
}
