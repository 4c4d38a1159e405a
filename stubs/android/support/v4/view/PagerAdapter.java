// Stand-in for the support library's PagerAdapter: supplies the pages that ViewPager shows.
package android.support.v4.view;

import android.view.ViewGroup;

public abstract class PagerAdapter {

    public abstract int getCount();

    public CharSequence getPageTitle(int position) {
        return null;
    }

    /** Puts page position into container and returns the object that stands for it. */
    public abstract Object instantiateItem(ViewGroup container, int position);

    public abstract void destroyItem(ViewGroup container, int position, Object object);

    /** Called after a batch of instantiateItem/destroyItem calls. */
    public void finishUpdate(ViewGroup container) {
    }
}
