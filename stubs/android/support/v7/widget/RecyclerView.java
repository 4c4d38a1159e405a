// Stand-in for the support library's RecyclerView: a ViewGroup that holds a bound holder for
// every adapter position (no recycling, no scrolling), laid out in the layout manager's columns.
package android.support.v7.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class RecyclerView extends ViewGroup {

    public abstract static class Adapter<VH extends ViewHolder> {
        private final ArrayList<RecyclerView> mViews = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public void onViewAttachedToWindow(VH holder) {
        }

        public void onViewDetachedFromWindow(VH holder) {
        }

        /**
         * Every notify call rebinds all positions on the next main looper pass. As in the real
         * list, inserts and removals move the row count, which must then match getItemCount().
         */
        public final void notifyDataSetChanged() {
            for (RecyclerView view : mViews) {
                view.mRows = -1;
                view.scheduleRebuild();
            }
        }

        public final void notifyItemChanged(int position) {
            notifyRows(0);
        }

        public final void notifyItemRangeChanged(int positionStart, int itemCount) {
            notifyRows(0);
        }

        /**
         * No item animations run here: inserts and removals just rebind every row in place, where
         * the library animates such changes by default.
         */
        public final void notifyItemRangeInserted(int positionStart, int itemCount) {
            notifyRows(itemCount);
        }

        public final void notifyItemRemoved(int position) {
            notifyRows(-1);
        }

        private void notifyRows(int delta) {
            for (RecyclerView view : mViews) {
                if (view.mRows >= 0) {
                    view.mRows += delta;
                }
                view.scheduleRebuild();
            }
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int mPosition = -1;
        int mViewType;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        /**
         * Gives the position from the last rebuild, even while a notify is still pending, where
         * the library accounts for pending updates or gives NO_POSITION after
         * notifyDataSetChanged.
         */
        public final int getAdapterPosition() {
            return mPosition;
        }
    }

    /** Gives the column count; a StaggeredGridLayoutManager also gives the rows' LayoutParams type. */
    public abstract static class LayoutManager {
        int mSpanCount = 1;
    }

    public static class LayoutParams extends MarginLayoutParams {
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
            if (source instanceof MarginLayoutParams) {
                MarginLayoutParams m = (MarginLayoutParams) source;
                setMargins(m.leftMargin, m.topMargin, m.rightMargin, m.bottomMargin);
            }
        }
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final ArrayList<ViewHolder> mHolders = new ArrayList<>();
    private Adapter mAdapter;
    private LayoutManager mLayout;
    private boolean mRebuildPosted;
    /** The row count of the last pass plus the notified inserts and removals; -1 when unknown. */
    private int mRows = -1;

    private final Runnable mRebuild = new Runnable() {
        @Override
        public void run() {
            mRebuildPosted = false;
            rebuild();
        }
    };

    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLayoutManager(LayoutManager layout) {
        mLayout = layout;
        mRows = -1;
        clearHolders();
        scheduleRebuild();
    }

    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.mViews.remove(this);
        }
        clearHolders();
        mRows = -1;
        mAdapter = adapter;
        if (adapter != null) {
            adapter.mViews.add(this);
        }
        scheduleRebuild();
    }

    public Adapter getAdapter() {
        return mAdapter;
    }

    public void setHasFixedSize(boolean hasFixedSize) {
        // rows are measured on every layout pass either way
    }

    void scheduleRebuild() {
        if (!mRebuildPosted) {
            mRebuildPosted = true;
            mHandler.post(mRebuild);
        }
    }

    private void clearHolders() {
        for (int i = mHolders.size() - 1; i >= 0; i--) {
            detach(mHolders.remove(i));
        }
    }

    @SuppressWarnings("unchecked")
    private void detach(ViewHolder holder) {
        removeView(holder.itemView);
        if (mAdapter != null) {
            mAdapter.onViewDetachedFromWindow(holder);
        }
        holder.mPosition = -1;
    }

    /** Rebinds every position; a holder is kept where its position keeps the same view type. */
    @SuppressWarnings("unchecked")
    private void rebuild() {
        if (mAdapter == null || mLayout == null) {
            clearHolders();
            return;
        }
        int count = mAdapter.getItemCount();
        if (mRows >= 0 && mRows != count) {
            throw new IllegalStateException("Inconsistency detected: " + mRows
                    + " rows after the notified changes, the adapter has " + count);
        }
        mRows = count;
        int[] types = new int[count];
        for (int i = 0; i < count; i++) {
            types[i] = mAdapter.getItemViewType(i);
        }
        ViewHolder[] holders = new ViewHolder[count];
        for (int i = mHolders.size() - 1; i >= 0; i--) {
            ViewHolder old = mHolders.get(i);
            if (i < count && types[i] == old.mViewType) {
                holders[i] = old;
            } else {
                detach(old);
            }
        }
        mHolders.clear();
        for (int i = 0; i < count; i++) {
            ViewHolder holder = holders[i];
            boolean created = holder == null;
            if (created) {
                holder = mAdapter.onCreateViewHolder(this, types[i]);
                holder.mViewType = types[i];
            }
            holder.mPosition = i;
            mHolders.add(holder);
            mAdapter.onBindViewHolder(holder, i);
            if (created) {
                addView(holder.itemView, i);
                mAdapter.onViewAttachedToWindow(holder);
            }
        }
        requestLayout();
    }

    private boolean staggered() {
        return mLayout instanceof StaggeredGridLayoutManager;
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return staggered() ? new StaggeredGridLayoutManager.LayoutParams(getContext(), attrs)
                : new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return generateLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return staggered() ? new StaggeredGridLayoutManager.LayoutParams(p) : new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return staggered() ? p instanceof StaggeredGridLayoutManager.LayoutParams : p instanceof LayoutParams;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int width = MeasureSpec.getSize(widthSpec);
        setMeasuredDimension(width, resolveSize(arrange(width, false), heightSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        arrange(r - l, true);
    }

    /**
     * Puts each row into the shortest of the span columns (full-span rows below all columns);
     * measures the rows, or lays them out. Returns the content height.
     */
    private int arrange(int width, boolean layout) {
        int spans = mLayout != null ? Math.max(1, mLayout.mSpanCount) : 1;
        int left = getPaddingLeft();
        int inner = Math.max(0, width - left - getPaddingRight());
        int spanWidth = inner / spans;
        int[] heights = new int[spans];
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            boolean full = spans == 1 || lp instanceof StaggeredGridLayoutManager.LayoutParams
                    && ((StaggeredGridLayoutManager.LayoutParams) lp).isFullSpan();
            int span = 0;
            int y = 0;
            for (int s = 0; s < spans; s++) {
                if (full) {
                    y = Math.max(y, heights[s]);
                } else if (heights[s] < heights[span]) {
                    span = s;
                }
            }
            if (!full) {
                y = heights[span];
            }
            if (layout) {
                int x = left + span * spanWidth + lp.leftMargin;
                int top = getPaddingTop() + y + lp.topMargin;
                child.layout(x, top, x + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            } else {
                child.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(full ? inner : spanWidth,
                                MeasureSpec.EXACTLY), lp.leftMargin + lp.rightMargin, lp.width),
                        lp.height >= 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            }
            int bottom = y + lp.topMargin + child.getMeasuredHeight() + lp.bottomMargin;
            for (int s = 0; s < spans; s++) {
                if (full || s == span) {
                    heights[s] = bottom;
                }
            }
        }
        int content = 0;
        for (int h : heights) {
            content = Math.max(content, h);
        }
        return content + getPaddingTop() + getPaddingBottom();
    }
}
