// Stand-in for the support library's StaggeredGridLayoutManager: spanCount vertical columns;
// its LayoutParams mark full-span rows, which take a whole row.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class StaggeredGridLayoutManager extends RecyclerView.LayoutManager {
    public static final int VERTICAL = 1;

    public StaggeredGridLayoutManager(int spanCount, int orientation) {
        // The library also supports HORIZONTAL; this stub throws for any orientation but VERTICAL.
        if (orientation != VERTICAL) {
            throw new UnsupportedOperationException("only VERTICAL is supported");
        }
        mSpanCount = spanCount;
    }

    public static class LayoutParams extends RecyclerView.LayoutParams {
        private boolean mFullSpan;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public void setFullSpan(boolean fullSpan) {
            mFullSpan = fullSpan;
        }

        public boolean isFullSpan() {
            return mFullSpan;
        }
    }
}
