package vn.com.mimenix.projectbase.presenter;

import android.app.Activity;

import vn.com.mimenix.projectbase.network.core.HolderProvider;

/**
 * Logic attached to a screen; its requests go to the screen's holder.
 */
public interface ScreenPresenter {
    /**
     * Gets the screen's holder so the presenter's requests end with the screen.
     */
    void attach(Activity activity, HolderProvider holderProvider);
}
