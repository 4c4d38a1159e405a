/*
 * Lists one provider's content groups in a staggered grid. It reads the provider from the fragment
 * arguments and requests the "contentgroup" endpoint with the common parameters plus provider_id.
 * Every returned item is parsed as a Category. When a load succeeds, the adapter's list is
 * replaced by a flat sequence of each category followed by a few of its unlocked channels.
 * Categories with no unlocked channel are dropped, and paging stops after that first load.
 */
package prinebex.hc.com.vn.ahtivi.v2.provider;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONObject;

import prinebex.hc.com.vn.ahtivi.v2.base.AppBaseActivity;
import prinebex.hc.com.vn.ahtivi.v2.base.PagedAdapter;
import prinebex.hc.com.vn.ahtivi.v2.model.Category;
import prinebex.hc.com.vn.ahtivi.v2.model.Channel;
import prinebex.hc.com.vn.ahtivi.v2.model.Provider;
import prinebex.hc.com.vn.ahtivi.v2.util.CommonParams;

import vn.com.hctivi.plus.R;
import vn.com.mimenix.projectbase.adapter.ApiConfig;
import vn.com.mimenix.projectbase.adapter.ApiResponse;
import vn.com.mimenix.projectbase.adapter.LoadListener;
import vn.com.mimenix.projectbase.model.BaseModel;
import vn.com.mimenix.projectbase.model.ModelBase;

public class ProviderListFragment extends AppBaseActivity {
    private Provider provider;

    @Override
    protected void initViews() {
        // The provider is read before super.initViews because createAdapter and onResume both use
        // its fields.
        provider = (Provider) getArguments().getSerializable("provider data");
        super.initViews();
        // The padding is cleared after super.initViews, once recyclerView has been set up.
        recyclerView.setPadding(0, 0, 0, 0);
    }

    @Override
    protected RecyclerView.Adapter<?> createAdapter() {
        final PagedAdapter adapter = new PagedAdapter(getContext());
        adapter.attachTo(this)
                .setDataKey(getString(R.string.field_group))
                .setStartPage(1)
                .setRequestUrl("contentgroup")
                .setApiConfig(new ApiConfig() {
                    @Override
                    public Class getItemClass(JSONObject object) {
                        // Every object in the response is parsed as a Category, whatever its
                        // contents.
                        return Category.class;
                    }

                    @Override
                    public int getTitleRes(ModelBase model) {
                        return R.string.category_header_title;
                    }
                })
                .setLoadListener(new LoadListener() {
                    @Override
                    public void onLoadStart() {
                        super.onLoadStart();
                    }

                    @Override
                    public void onLoadFinished(boolean success, int count, ApiResponse response) {
                        // A failed or empty load leaves the adapter's list untouched.
                        if (success && count > 0) {
                            // Paging is turned off, so only this first page is ever flattened.
                            adapter.setHasMore(false);
                            // Flatten each category into its header followed by up to three rows of unlocked items
                            ArrayList<BaseModel> rawItems, retItems = new ArrayList<>();
                            for (BaseModel item : adapter.getItems()) {
                                rawItems = new ArrayList<>();
                                Category category = (Category) item;
                                // Each category keeps a reference to the provider it was loaded
                                // for.
                                category.provider = provider;
                                rawItems.add(category);
                                if (category.items != null) {
                                    int maxHorizontalColumns = getResources()
                                            .getInteger(R.integer.number_column), j;
                                    Channel movie;
                                    // Takes at most three rows' worth of items, e.g. 3 columns
                                    // give up to 9.
                                    for (j = 0; j < (maxHorizontalColumns * 3)
                                            && j < category.items.size(); j++) {
                                        movie = category.items.get(j);
                                        // Locked items are skipped but still use up a slot of the
                                        // limit. For example, with 3 columns and 12 items where
                                        // items 2 and 5 are locked, j runs 0 to 8 and 7 items are
                                        // added.
                                        if (movie.locked != null && movie.locked.intValue() == 1) continue;
                                        rawItems.add(movie);
                                    }
                                }
                                // rawItems always starts with the category itself, so a size above
                                // 1 means at least one unlocked channel. Otherwise the category is
                                // left out entirely.
                                if (rawItems.size() > 1) {
                                    retItems.addAll(rawItems);
                                }
                            }
                            // The adapter's own list is replaced in place and then refreshed, so
                            // the flattened order is what gets shown.
                            adapter.getItems().clear();
                            adapter.getItems().addAll(retItems);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
        // provider_id is added on top of the common parameters for each request this adapter
        // makes.
        LinkedHashMap<String, String> params = CommonParams.commonParams();
        params.put("provider_id", provider.providerId);
        adapter.setParams(params);
        adapter.setPaddingAll(0);
        return adapter;
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new StaggeredGridLayoutManager(getResources().getInteger(R.integer.number_column),
                StaggeredGridLayoutManager.VERTICAL);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The action bar shows the provider name whenever the fragment resumes.
        getParentActivity().setActionBarTitle(provider.providerName);
    }
}
