/*
 * Holds the tags of one screen's requests until release() cancels each of them through
 * RequestManager. Both methods lock the holder, so tags may be added from other threads.
 */
package vn.com.mimenix.projectbase.network.core;

import java.util.ArrayList;

import vn.com.mimenix.projectbase.network.request.RequestManager;

/**
 * Collects the tags of a screen's requests; release() cancels them.
 */
public class ReleasableHolder {
    private final ArrayList<String> tags = new ArrayList<>();

    public synchronized void addTag(String tag) {
        tags.add(tag);
    }

    public synchronized void release() {
        for (String tag : tags) {
            RequestManager.getInstance().cancelRequest(tag);
        }
        // Tags are cleared after cancelling, so a second release cancels nothing again and the
        // list does not grow.
        tags.clear();
    }
}
