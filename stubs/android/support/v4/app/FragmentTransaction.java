// Stand-in for the support library's FragmentTransaction: a list of add/remove/replace ops
// that its FragmentManager runs on the main looper; it is also the back stack entry.
package android.support.v4.app;

import java.util.ArrayList;

public class FragmentTransaction implements FragmentManager.BackStackEntry {
    static final int ADD = 1, REMOVE = 2, REPLACE = 3;

    static final class Op {
        final int cmd;
        final Fragment fragment;
        final int containerId;

        Op(int cmd, Fragment fragment, int containerId) {
            this.cmd = cmd;
            this.fragment = fragment;
            this.containerId = containerId;
        }
    }

    final FragmentManager mManager;
    final ArrayList<Op> mOps = new ArrayList<>();
    boolean mAddToBackStack;
    private String mName;

    FragmentTransaction(FragmentManager manager) {
        mManager = manager;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment) {
        return add(containerViewId, fragment, null);
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
        return op(ADD, containerViewId, fragment, tag);
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment, String tag) {
        return op(REPLACE, containerViewId, fragment, tag);
    }

    public FragmentTransaction remove(Fragment fragment) {
        return op(REMOVE, fragment.mContainerId, fragment, null);
    }

    // Tags are not kept: nothing looks fragments up by tag.
    private FragmentTransaction op(int cmd, int containerId, Fragment fragment, String tag) {
        mOps.add(new Op(cmd, fragment, containerId));
        return this;
    }

    public FragmentTransaction addToBackStack(String name) {
        mAddToBackStack = true;
        mName = name;
        return this;
    }

    @Override
    public String getName() {
        return mName;
    }

    /** Schedules the ops on the main looper (executePendingTransactions runs them now); keeps no ids: -1. */
    public int commit() {
        // A second commit enqueues the ops again, whereas the real transaction throws
        // IllegalStateException.
        mManager.enqueue(this);
        return -1;
    }
}
