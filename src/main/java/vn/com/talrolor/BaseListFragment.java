/*
 * Shows a RecyclerView inside a pull-to-refresh layout, with the layout manager and adapter
 * supplied by subclasses. When pull-to-refresh is enabled, a pull resets a LoadMoreRecyclerAdapter
 * and hides the spinner at once; otherwise the refresh layout is disabled.
 */
package vn.com.talrolor;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import vn.com.rallazo.LoadMoreRecyclerAdapter;
import vn.com.mimenix.projectbase.R;

public abstract class BaseListFragment extends BaseFragment {
    protected RecyclerView recyclerView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recycleview_have_pull_to_refresh;
    }
    private TextView titleView;
    @Override
    protected void initViews() {
        titleView = (TextView) rootView.findViewById(R.id.title_list);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.list_data);
        recyclerView.setLayoutManager(createLayoutManager());
        recyclerView.setAdapter(createAdapter());

        if (isPullToRefreshEnabled()) {
            SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.view_pull_to_refresh);
            setupPullToRefresh(refreshLayout, recyclerView);
        } else {
            // Disabling the SwipeRefreshLayout blocks the pull gesture while the list still
            // scrolls.
            rootView.findViewById(R.id.view_pull_to_refresh).setEnabled(false);
        }
    }

    public void setupPullToRefresh(final SwipeRefreshLayout refreshLayout, RecyclerView recyclerView) {
        if (refreshLayout != null && recyclerView != null) {
            refreshLayout.setProgressBackgroundColorSchemeResource(R.color.background_progress_pull_refresh);
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    refreshList();
                    // The spinner is hidden right after refreshList returns, without waiting for
                    // any reload to finish.
                    refreshLayout.setRefreshing(false);
                }
            });
        }
    }

    protected void refreshList() {
        // Only a LoadMoreRecyclerAdapter is reset; other adapters and a null adapter are left as
        // they are.
        if (recyclerView.getAdapter() != null) {
            if (recyclerView.getAdapter() instanceof LoadMoreRecyclerAdapter) {
                ((LoadMoreRecyclerAdapter) recyclerView.getAdapter()).reset();
            }
        }
    }

    /**
     * Off by default, so subclasses must opt in to get a working pull gesture.
     */
    protected boolean isPullToRefreshEnabled() {
        return false;
    }

    protected abstract RecyclerView.LayoutManager createLayoutManager();

    protected abstract RecyclerView.Adapter<?> createAdapter();
}
