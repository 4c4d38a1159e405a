/*
 * Shows one category's child categories followed by its items in a staggered grid, as a single
 * unpaged list. initViews assigns category before super.initViews runs, and createAdapter and
 * onResume both dereference it. The title is set again on every resume.
 */
package prinebex.hc.com.vn.ahtivi.v2.category;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;

import prinebex.hc.com.vn.ahtivi.v2.base.AppBaseActivity;
import prinebex.hc.com.vn.ahtivi.v2.base.PagedAdapter;
import prinebex.hc.com.vn.ahtivi.v2.model.Category;

import vn.com.hctivi.plus.R;
import vn.com.mimenix.projectbase.model.BaseModel;

/**
 * Lists one category's own groups, then its items; the category arrives under "Category data".
 */
public class CategoryFragment extends AppBaseActivity {
    private Category category;

    @Override
    protected void initViews() {
        category = (Category) getArguments().getSerializable("Category data");
        super.initViews();
    }

    @Override
    protected RecyclerView.Adapter<?> createAdapter() {
        ArrayList<BaseModel> items = new ArrayList<>();
        // Either list may be null and is then skipped; children always come before items, so
        // groups sit above the entries.
        if (category.children != null) items.addAll(category.children);
        if (category.items != null) items.addAll(category.items);
        PagedAdapter adapter = new PagedAdapter(getParentActivity(), items);
        // The whole list is built in memory here, so the adapter is told there are no further
        // pages to load.
        adapter.setHasMore(false);
        adapter.setPaddingAll(getResources().getDimensionPixelSize(R.dimen.padding_half_small));
        return adapter;
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        // The column count comes from a resource, so it can differ by screen configuration.
        return new StaggeredGridLayoutManager(getResources().getInteger(R.integer.number_column),
                StaggeredGridLayoutManager.VERTICAL);
    }

    @Override
    public void onResume() {
        super.onResume();
        getParentActivity().setActionBarTitle(category.itemName);
    }
}
