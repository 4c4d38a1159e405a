// Stand-in for the design library's TabLayout: a row of TextView tabs made from a ViewPager
// adapter's page titles; a tap selects that page, the selected tab is underlined.
package android.support.design.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TabLayout extends LinearLayout {
    public static final int GRAVITY_FILL = 0;
    public static final int GRAVITY_CENTER = 1;
    public static final int MODE_SCROLLABLE = 0;
    public static final int MODE_FIXED = 1;

    private final Paint mIndicatorPaint = new Paint();
    private int mIndicatorHeight;
    private int mTabGravity = GRAVITY_FILL;
    private int mMode = MODE_FIXED;
    private ColorStateList mTextColors;
    private ViewPager mPager;
    private int mSelected = -1;

    private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.OnPageChangeListener() {
        // The pager's scroll offsets are ignored, so the underline jumps to the new tab on
        // selection. The design library's TabLayout instead slides it along as the pager scrolls.
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            select(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        mIndicatorHeight = (int) (2 * getResources().getDisplayMetrics().density);
    }

    public void setTabGravity(int gravity) {
        mTabGravity = gravity;
        applyTabSizes();
    }

    /**
     * Here MODE_SCROLLABLE only makes the tabs wrap their content and centres the row. This stub
     * is a LinearLayout, so tabs that do not fit cannot be scrolled, unlike the design library's
     * TabLayout, which scrolls horizontally in that mode.
     */
    public void setTabMode(int mode) {
        mMode = mode;
        applyTabSizes();
    }

    public void setSelectedTabIndicatorColor(int color) {
        mIndicatorPaint.setColor(color);
        invalidate();
    }

    public void setSelectedTabIndicatorHeight(int height) {
        mIndicatorHeight = height;
        invalidate();
    }

    public void setTabTextColors(int normalColor, int selectedColor) {
        mTextColors = new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{selectedColor, normalColor});
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(mTextColors);
        }
    }

    /** Makes one tab per page of the pager's adapter and keeps the selection in step with it. */
    public void setupWithViewPager(final ViewPager viewPager) {
        if (mPager != viewPager) {
            mPager = viewPager;
            viewPager.addOnPageChangeListener(mPageListener);
        }
        removeAllViews();
        mSelected = -1;
        PagerAdapter adapter = viewPager.getAdapter();
        int count = adapter != null ? adapter.getCount() : 0;
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setAllCaps(true);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(pad, pad, pad, pad);
            if (mTextColors != null) {
                tab.setTextColor(mTextColors);
            }
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            addView(tab);
        }
        applyTabSizes();
        if (count > 0) {
            select(viewPager.getCurrentItem());
        }
    }

    private void applyTabSizes() {
        boolean fill = mMode == MODE_FIXED && mTabGravity == GRAVITY_FILL;
        setGravity(fill ? Gravity.NO_GRAVITY : Gravity.CENTER_HORIZONTAL);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setLayoutParams(fill ? new LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
    }

    private void select(int position) {
        mSelected = position;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View tab = mSelected >= 0 && mSelected < getChildCount() ? getChildAt(mSelected) : null;
        if (tab != null && mIndicatorHeight > 0) {
            canvas.drawRect(tab.getLeft(), getHeight() - mIndicatorHeight, tab.getRight(), getHeight(), mIndicatorPaint);
        }
    }
}
