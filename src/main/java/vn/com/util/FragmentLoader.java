/*
 * Builds one fragment transaction on the given manager. Defaults are ADD, no back stack entry and
 * a null tag. The setters chain, and commit applies the chosen mode and back stack entry in a
 * single transaction.
 */
package vn.com.util;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * Adds or replaces a fragment in a container, optionally as a back stack entry named by the tag.
 */
public class FragmentLoader {
    public enum TransitionMode {ADD, REPLACE}

    private final int containerId;
    private final FragmentManager manager;
    private final Fragment fragment;
    private String tag;
    private TransitionMode mode = TransitionMode.ADD;
    private boolean backStack;

    public FragmentLoader(int containerId, FragmentManager manager, Fragment fragment) {
        this.containerId = containerId;
        this.manager = manager;
        this.fragment = fragment;
    }

    public FragmentLoader setArguments(Bundle arguments) {
        // Arguments are set on the fragment at once rather than at commit.
        fragment.setArguments(arguments);
        return this;
    }

    public FragmentLoader setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public FragmentLoader setTransitionMode(TransitionMode mode) {
        this.mode = mode;
        return this;
    }

    public FragmentLoader addToBackStack() {
        backStack = true;
        return this;
    }

    public void commit() {
        FragmentTransaction transaction = manager.beginTransaction();
        if (mode == TransitionMode.REPLACE) {
            // replace removes the fragments already in the container before adding this one.
            transaction.replace(containerId, fragment, tag);
        } else {
            transaction.add(containerId, fragment, tag);
        }
        if (backStack) {
            // The back stack entry takes the tag as its name, which may be null.
            transaction.addToBackStack(tag);
        }
        // The commit runs asynchronously and throws IllegalStateException if called after the
        // activity's state was saved.
        transaction.commit();
    }
}
