/*
 * Shows a fixed staggered grid of the channels that ItemCache holds under this class's name, in
 * the same way as the primary list. initViews fetches the list before calling super.initViews, and
 * createAdapter copies it into a PagedAdapter with paging turned off. Column count and padding
 * come from resources.
 */
package prinebex.hc.com.vn.ahtivi.v2.detail;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;

import prinebex.hc.com.vn.ahtivi.v2.base.AppBaseActivity;
import prinebex.hc.com.vn.ahtivi.v2.base.PagedAdapter;
import prinebex.hc.com.vn.ahtivi.v2.model.Channel;
import prinebex.hc.com.vn.ahtivi.v2.util.ItemCache;

import vn.com.hctivi.plus.R;
import vn.com.mimenix.projectbase.model.BaseModel;

public class SecondaryListFragment extends AppBaseActivity {
    public ArrayList<Channel> items;

    @Override
    protected void initViews() {
        // Reads the entry that TabPagerAdapter stores under this class name just before it creates
        // the fragment.
        items = ItemCache.getInstance().getItems(SecondaryListFragment.class.getName());
        super.initViews();
    }

    @Override
    protected RecyclerView.Adapter<?> createAdapter() {
        PagedAdapter adapter = new PagedAdapter(getParentActivity(), new ArrayList<BaseModel>(items));
        // The whole list is already at hand, so the adapter is told that no further page exists.
        adapter.setHasMore(false);
        adapter.setPaddingAll(getResources().getDimensionPixelSize(R.dimen.padding_half_small));
        return adapter;
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new StaggeredGridLayoutManager(getResources().getInteger(R.integer.number_column),
                StaggeredGridLayoutManager.VERTICAL);
    }
}
