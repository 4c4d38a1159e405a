/*
 * Process-wide back stack of selected PageItems, created lazily with double-checked locking.
 * PageViewHolder pushes an entry when it is clicked. goBack pops the top entry, then reselects the
 * one beneath by running its listener and setting PageItem.currentKey, and reports whether it
 * moved.
 */
package vn.com.mimenix.projectbase.navigation;

import java.util.Stack;

public class PageStack {
    private static PageStack instance;

    public static PageStack getInstance() {
        if (instance == null) {
            synchronized (PageStack.class) {
                if (instance == null) {
                    instance = new PageStack();
                }
            }
        }
        return instance;
    }

    private Stack<PageItem> pages;

    public void push(PageItem pageItem) {
        if (pages == null) {
            pages = new Stack<>();
        }
        pages.push(pageItem);
    }

    public boolean goBack() {
        boolean rs = false;
        // At least two entries are needed so one remains to peek after the pop; with one or none
        // nothing changes and false is returned.
        if (pages != null && pages.size() >= 2) {
            try {
                pages.pop();
                PageItem item = pages.peek();
                item.invokeListener();
                PageItem.currentKey = item.getKey();

                rs = true;
            } catch (Exception ex) {
                ex.printStackTrace();
                rs = false;
            }
        }
        return rs;
    }
}
