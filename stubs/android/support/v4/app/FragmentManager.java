// Stand-in for the support library's FragmentManager: runs committed transactions on the main
// looper, keeps the back stack, and moves its fragments along with its host (activity or fragment).
package android.support.v4.app;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.ArrayList;

public class FragmentManager {
    public static final int POP_BACK_STACK_INCLUSIVE = 1;

    public interface BackStackEntry {
        String getName();
    }

    public interface OnBackStackChangedListener {
        void onBackStackChanged();
    }

    private final FragmentActivity mActivity;
    private final Fragment mParent;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final ArrayList<Fragment> mAdded = new ArrayList<>();
    private final ArrayList<Fragment> mActive = new ArrayList<>();
    private final ArrayList<FragmentTransaction> mBackStack = new ArrayList<>();
    private final ArrayList<Runnable> mPending = new ArrayList<>();
    private final ArrayList<OnBackStackChangedListener> mListeners = new ArrayList<>();
    private int mState = Fragment.INITIALIZING;
    private boolean mPosted;
    private boolean mExecuting;

    private final Runnable mExecPending = new Runnable() {
        @Override
        public void run() {
            mPosted = false;
            executePendingTransactions();
        }
    };

    FragmentManager(FragmentActivity activity, Fragment parent) {
        mActivity = activity;
        mParent = parent;
    }

    private FragmentActivity activity() {
        return mParent != null ? mParent.mActivity : mActivity;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    void enqueue(final FragmentTransaction tx) {
        post(new Runnable() {
            @Override
            public void run() {
                execute(tx);
            }
        });
    }

    private void post(Runnable action) {
        mPending.add(action);
        if (!mPosted) {
            mPosted = true;
            mHandler.post(mExecPending);
        }
    }

    /** Runs the committed transactions and pops now; false if there were none (or already running). */
    public boolean executePendingTransactions() {
        // A nested call just returns false in this stub. The support library throws
        // IllegalStateException on recursive entry to executePendingTransactions.
        if (mExecuting) {
            return false;
        }
        boolean did = false;
        mExecuting = true;
        try {
            while (!mPending.isEmpty()) {
                mPending.remove(0).run();
                did = true;
            }
        } finally {
            mExecuting = false;
        }
        return did;
    }

    private void execute(FragmentTransaction tx) {
        ArrayList<FragmentTransaction.Op> done = new ArrayList<>();
        for (FragmentTransaction.Op op : tx.mOps) {
            if (op.cmd == FragmentTransaction.REPLACE) {
                for (Fragment old : new ArrayList<>(mAdded)) {
                    if (old.mContainerId == op.containerId && old != op.fragment) {
                        done.add(new FragmentTransaction.Op(FragmentTransaction.REMOVE, old, op.containerId));
                        removeFragment(old, tx.mAddToBackStack);
                    }
                }
                done.add(new FragmentTransaction.Op(FragmentTransaction.ADD, op.fragment, op.containerId));
                addFragment(op.fragment, op.containerId);
            } else if (op.cmd == FragmentTransaction.ADD) {
                done.add(op);
                addFragment(op.fragment, op.containerId);
            } else {
                done.add(op);
                removeFragment(op.fragment, tx.mAddToBackStack);
            }
        }
        tx.mOps.clear();
        tx.mOps.addAll(done);
        if (tx.mAddToBackStack) {
            for (FragmentTransaction.Op op : done) {
                op.fragment.mBackStackNesting++;
            }
            mBackStack.add(tx);
            notifyBackStackChanged();
        }
    }

    private void addFragment(Fragment f, int containerId) {
        // Adding a fragment that is already added is silently ignored here. The support library
        // throws IllegalStateException for it.
        if (mAdded.contains(f)) {
            return;
        }
        f.mContainerId = containerId;
        f.mAdded = true;
        mAdded.add(f);
        moveToState(f, mState);
    }

    private void removeFragment(Fragment f, boolean keep) {
        mAdded.remove(f);
        f.mAdded = false;
        moveToState(f, keep ? Math.min(mState, Fragment.CREATED) : Fragment.INITIALIZING);
    }

    /**
     * Only added fragments are searched, newest first. The support library also falls back to its
     * active fragments, for example one removed onto the back stack.
     */
    public Fragment findFragmentById(int id) {
        for (int i = mAdded.size() - 1; i >= 0; i--) {
            if (mAdded.get(i).mContainerId == id) {
                return mAdded.get(i);
            }
        }
        return null;
    }

    public int getBackStackEntryCount() {
        return mBackStack.size();
    }

    public BackStackEntry getBackStackEntryAt(int index) {
        return mBackStack.get(index);
    }

    public void addOnBackStackChangedListener(OnBackStackChangedListener listener) {
        mListeners.add(listener);
    }

    /** Pops the top entry on the main looper. */
    public void popBackStack() {
        popBackStack(null, 0);
    }

    /** Pops entries above the last one named name (and it too if INCLUSIVE); null + INCLUSIVE pops all. */
    public void popBackStack(final String name, final int flags) {
        post(new Runnable() {
            @Override
            public void run() {
                int index = mBackStack.size() - 1;
                boolean inclusive = (flags & POP_BACK_STACK_INCLUSIVE) != 0;
                if (name == null) {
                    index = inclusive ? 0 : index;
                } else {
                    while (index >= 0 && !name.equals(mBackStack.get(index).getName())) {
                        index--;
                    }
                    if (index < 0) {
                        return;
                    }
                    index = inclusive ? index : index + 1;
                }
                if (index < 0 || index >= mBackStack.size()) {
                    return;
                }
                while (mBackStack.size() > index) {
                    undo(mBackStack.remove(mBackStack.size() - 1));
                }
                notifyBackStackChanged();
            }
        });
    }

    private void undo(FragmentTransaction tx) {
        for (FragmentTransaction.Op op : tx.mOps) {
            op.fragment.mBackStackNesting--;
        }
        for (int i = tx.mOps.size() - 1; i >= 0; i--) {
            FragmentTransaction.Op op = tx.mOps.get(i);
            if (op.cmd == FragmentTransaction.ADD) {
                removeFragment(op.fragment, op.fragment.mBackStackNesting > 0);
            } else {
                addFragment(op.fragment, op.containerId);
            }
        }
    }

    private void notifyBackStackChanged() {
        for (OnBackStackChangedListener listener : new ArrayList<>(mListeners)) {
            listener.onBackStackChanged();
        }
    }

    /** Moves every fragment to the host's new state (fragments off screen stay at most CREATED). */
    void dispatch(int state) {
        mState = state;
        for (Fragment f : new ArrayList<>(mActive)) {
            moveToState(f, f.mAdded ? state : Math.min(state, Fragment.CREATED));
        }
        for (Fragment f : new ArrayList<>(mAdded)) {
            moveToState(f, state);
        }
    }

    void dispatchConfigurationChanged(Configuration newConfig) {
        for (Fragment f : new ArrayList<>(mAdded)) {
            f.onConfigurationChanged(newConfig);
            if (f.mChild != null) {
                f.mChild.dispatchConfigurationChanged(newConfig);
            }
        }
    }

    private void moveToState(Fragment f, int target) {
        while (f.mState < target) {
            if (f.mState == Fragment.INITIALIZING) {
                f.mActivity = activity();
                mActive.add(f);
                f.onAttach((Context) f.mActivity);
                // Saved state is never kept, so onCreate, onActivityCreated and onViewCreated
                // always get null here. The support library passes the fragment's saved Bundle
                // when it is recreated.
                f.onCreate(null);
            } else if (f.mState == Fragment.CREATED) {
                createView(f);
                f.onActivityCreated(null);
            } else if (f.mState == Fragment.VIEW_CREATED) {
                f.onStart();
            } else {
                f.onResume();
            }
            f.mState++;
            if (f.mChild != null) {
                f.mChild.dispatch(f.mState);
            }
        }
        while (f.mState > target) {
            if (f.mChild != null) {
                f.mChild.dispatch(f.mState - 1);
            }
            if (f.mState == Fragment.RESUMED) {
                f.onPause();
            } else if (f.mState == Fragment.STARTED) {
                f.onStop();
            } else if (f.mState == Fragment.VIEW_CREATED) {
                f.onDestroyView();
                if (f.mView != null) {
                    ViewParent parent = f.mView.getParent();
                    if (parent instanceof ViewGroup) {
                        ((ViewGroup) parent).removeView(f.mView);
                    }
                    f.mView = null;
                }
            } else {
                f.onDestroy();
                f.onDetach();
                mActive.remove(f);
                f.mActivity = null;
                f.mChild = null;
            }
            f.mState--;
        }
    }

    private void createView(Fragment f) {
        ViewGroup container = null;
        if (f.mContainerId != 0) {
            View host = mParent != null ? mParent.getView() : null;
            View found = mParent == null ? f.mActivity.findViewById(f.mContainerId)
                    : host != null ? host.findViewById(f.mContainerId) : null;
            if (!(found instanceof ViewGroup)) {
                throw new IllegalArgumentException("No view found for id 0x"
                        + Integer.toHexString(f.mContainerId) + " for fragment " + f);
            }
            container = (ViewGroup) found;
        }
        View view = f.onCreateView(f.mActivity.getLayoutInflater(), container, null);
        f.mView = view;
        if (view != null) {
            if (container != null) {
                container.addView(view);
            }
            f.onViewCreated(view, null);
        }
    }
}
