// Stand-in for the support library's Fragment: a plain object whose lifecycle is driven by
// the FragmentManager it is added to.
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    static final int INITIALIZING = 0, CREATED = 1, VIEW_CREATED = 2, STARTED = 3, RESUMED = 4;

    int mState = INITIALIZING;
    boolean mAdded;
    int mBackStackNesting;
    int mContainerId;
    FragmentActivity mActivity;
    FragmentManager mChild;
    View mView;
    private Bundle mArguments;
    private boolean mHasMenu;

    public void onAttach(Context context) {
        if (mActivity != null) {
            onAttach((Activity) mActivity);
        }
    }

    public void onAttach(Activity activity) {
    }

    /**
     * Overrides of these callbacks are not checked for a call to super here. The support library
     * throws SuperNotCalledException when a lifecycle override skips it.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onActivityCreated(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
    }

    public void onDetach() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public final FragmentActivity getActivity() {
        return mActivity;
    }

    public Context getContext() {
        return mActivity;
    }

    public final Resources getResources() {
        if (mActivity == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to a context.");
        }
        return mActivity.getResources();
    }

    public final String getString(int resId) {
        return getResources().getString(resId);
    }

    public void setArguments(Bundle args) {
        mArguments = args;
    }

    public final Bundle getArguments() {
        return mArguments;
    }

    public View getView() {
        return mView;
    }

    public final FragmentManager getChildFragmentManager() {
        if (mChild == null) {
            mChild = new FragmentManager(null, this);
            mChild.dispatch(mState);
        }
        return mChild;
    }

    public final boolean isAdded() {
        return mActivity != null && mAdded;
    }

    // Only FragmentTransaction.detach() sets this in the real library; nothing here calls it.
    public final boolean isDetached() {
        return false;
    }

    public void setHasOptionsMenu(boolean hasMenu) {
        if (mHasMenu != hasMenu) {
            mHasMenu = hasMenu;
            if (isAdded()) {
                mActivity.invalidateOptionsMenu();
            }
        }
    }
}
