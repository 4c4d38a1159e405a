/*
 * Inflates its layout once and keeps that view when the fragment's view is created again. It
 * exposes a lazily created ReleasableHolder that is released on destroy, and it can show an
 * overlay each time it resumes. Subclasses supply the layout and view setup through getLayoutId
 * and initViews.
 */
package vn.com.talrolor;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import vn.com.util.ViewUtils;
import vn.com.mimenix.projectbase.model.BaseModel;
import vn.com.mimenix.projectbase.network.core.HolderProvider;
import vn.com.mimenix.projectbase.network.core.ReleasableHolder;

public abstract class BaseFragment extends Fragment implements HolderProvider {
    /**
     * Kept after the view is torn down, so onCreateView can return the same view and its state
     * instead of inflating again.
     */
    protected View rootView;
    public ReleasableHolder releasableHolder;
    protected int pageId;
    protected BaseModel stateTracker;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first call inflates and runs initViews once. Later calls reuse the view and detach
        // it from its previous parent, since a view that already has a parent cannot be added to
        // another container.
        if(rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            // Clickable by default, so touches on empty areas are consumed instead of reaching
            // views beneath the fragment.
            rootView.setClickable(isClickable());
            initViews();
        }
        else if(rootView.getParent() != null) {
            ((ViewGroup)rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

    public boolean shouldRestore(Bundle bundle) {
        return false;
    }

    protected boolean isClickable() { return true; }

    public void untrackPage() {
        // Acts only when a positive page id and a tracker have both been set.
        if (pageId > 0 && stateTracker != null) {
            stateTracker.setHash(pageId);
        }
    }

    @Override
    public void onDestroy() {
        if (releasableHolder != null) {
            releasableHolder.release();
        }
        // The holder is released first, then the page is untracked, then super.onDestroy runs.
        untrackPage();
        super.onDestroy();
    }

    @Override
    public ReleasableHolder getReleasableHolder() {
        if (releasableHolder == null) {
            synchronized (BaseFragment.class) {
                if (releasableHolder == null) {
                    releasableHolder = new ReleasableHolder();
                }
            }
        }
        return releasableHolder;
    }

    public ActivitiBase getParentActivity() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // The cast throws ClassCastException if the host is not an ActivitiBase; null is
            // returned when the fragment is detached.
            return (ActivitiBase) activity;
        }

        return null;
    }

    protected View getOverlayView() {
        return null;
    }

    protected boolean shouldShowOverlay() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped while the activity is finishing; shows the subclass's overlay view when one is
        // given, otherwise ViewUtils' default overlay.
        if (!getActivity().isFinishing() && shouldShowOverlay()) {
            View overlay = getOverlayView();
            if (overlay != null) {
                ViewUtils.showOverlay(getActivity(), overlay);
            } else {
                ViewUtils.showOverlay(getActivity());
            }
        }
    }

    public boolean onBackPressed() {
        return false;
    }

    public boolean isRefreshing() {
        return false;
    }
}
