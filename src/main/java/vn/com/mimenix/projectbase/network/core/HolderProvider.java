package vn.com.mimenix.projectbase.network.core;

/**
 * A screen whose requests are cancelled together when it goes away.
 */
public interface HolderProvider {
    /**
     * Requests add their tags here; releasing it cancels them all.
     */
    ReleasableHolder getReleasableHolder();
}
