/*
 * Shows search results for a keyword taken from the fragment arguments. The results go in a
 * two-column staggered grid, loaded page by page from the "search" endpoint and parsed as Channel
 * items. When the fragment is restored with a different keyword, shouldRestore writes the new
 * keyword into the arguments and rebuilds the views. A not-found message is set for empty results.
 */
package prinebex.hc.com.vn.ahtivi.v2.search;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import java.util.LinkedHashMap;

import org.json.JSONObject;

import prinebex.hc.com.vn.ahtivi.v2.base.AppBaseActivity;
import prinebex.hc.com.vn.ahtivi.v2.base.PagedAdapter;
import prinebex.hc.com.vn.ahtivi.v2.model.Channel;
import prinebex.hc.com.vn.ahtivi.v2.util.CommonParams;
import prinebex.hc.com.vn.ahtivi.v2.util.ProviderJsonAdapter;

import vn.com.hctivi.plus.R;

public class SearchFragment extends AppBaseActivity {
    public String keyword;

    private void showSearchTitle() {
        // The title shows the keyword trimmed of surrounding spaces after a fixed prefix.
        getParentActivity().setActionBarTitle("Tìm kiếm - " + keyword.trim());
    }

    @Override
    public boolean shouldRestore(Bundle bundle) {
        String key = bundle.getString("keyword");
        if (key != null && !key.equals(keyword)) {
            getArguments().putString("keyword", key);
            initViews();
        }
        return true;
    }

    @Override
    protected void initViews() {
        keyword = getArguments().getString("keyword");
        super.initViews();
    }

    @Override
    protected RecyclerView.Adapter<?> createAdapter() {
        // The title is updated whenever a new adapter is built, including after a keyword change.
        showSearchTitle();
        PagedAdapter adapter = new PagedAdapter(getContext());
        adapter.attachTo(this)
                .setStartPage(1)
                .setApiConfig(new ProviderJsonAdapter() {
                    @Override
                    public Class getItemClass(JSONObject object) {
                        return Channel.class;
                    }
                })
                .setDataKey(getString(R.string.field_data))
                .setRequestUrl("search")
                .setNoDataText("Không tìm thấy nội dung nào!")
                .setPaddingAll(0);
        LinkedHashMap<String, String> params = CommonParams.commonParams();
        params.put("keyword", keyword);
        // mode is sent with the fixed value "1" alongside the keyword and the common parameters.
        params.put("mode", "1");
        adapter.setParams(params);
        return adapter;
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        // Uses a fixed 2 columns instead of the number_column resource that the other lists read.
        return new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

    }
}
