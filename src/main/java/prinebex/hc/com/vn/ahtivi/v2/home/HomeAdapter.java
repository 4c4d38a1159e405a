/*
 * Fills the drawer menu from the "home" request. On a successful answer, and only while the
 * fragment is still added, it parses "categories" and then "providers". Each entry becomes a
 * MenuItem2 whose selection closes the drawer and opens that entry. The first entry is pushed and
 * opened at once, and the menu list is set up. menuItems is the same list createMenuItems returns,
 * so it is filled in place rather than replaced. Start and failure calls are ignored, and the menu
 * stays empty on failure.
 */
package prinebex.hc.com.vn.ahtivi.v2.home;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import prinebex.hc.com.vn.ahtivi.v2.menu.MenuItem2;
import prinebex.hc.com.vn.ahtivi.v2.model.Category;
import prinebex.hc.com.vn.ahtivi.v2.model.Provider;
import prinebex.hc.com.vn.ahtivi.v2.util.CommonParams;
import prinebex.hc.com.vn.ahtivi.v2.util.ProviderJsonAdapter;

import vn.com.mimenix.projectbase.adapter.ApiResponse;
import vn.com.mimenix.projectbase.adapter.ContentRequest;
import vn.com.mimenix.projectbase.adapter.RequestListener;
import vn.com.mimenix.projectbase.model.ModelBase;
import vn.com.mimenix.projectbase.navigation.PageItem;
import vn.com.mimenix.projectbase.navigation.PageStack;
import vn.com.prinoVel.HomeActivityBase;
import vn.com.prinoVel.NavigationMenuFragment;

/**
 * The drawer menu: categories and providers loaded from the "home" call, the first one opened by
 * default.
 */
public class HomeAdapter extends NavigationMenuFragment {
    private final ArrayList<PageItem> menuItems = new ArrayList<>();

    @Override
    protected ArrayList<PageItem> createMenuItems() {
        return menuItems;
    }

    @Override
    protected void initViews() {
        super.initViews();
        ContentRequest request = new ContentRequest("home", new ProviderJsonAdapter(), getActivity(), this);
        request.setParams(CommonParams.commonParams());
        request.setListener(new RequestListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFailure(String message) {
            }

            @Override
            public void onResult(boolean success, ModelBase model, ApiResponse response) {
                // A response that arrives after the fragment is no longer added is dropped, since
                // showMenu touches the activity.
                if (success && response != null && isAdded()) {
                    showMenu(response);
                }
            }
        });
        // No RequestCallback is passed; the listener set above is the only receiver of the result.
        request.execute(null);
    }

    private void showMenu(ApiResponse response) {
        // Cleared first so that a second answer replaces the entries instead of appending
        // duplicates.
        menuItems.clear();
        // Both arrays are parsed in one try block: if "categories" fails, providers are not read;
        // if "providers" fails, the categories already added stay.
        try {
            addItems(ApiResponse.parseArray(response.getJSONArray("categories"), parserOf(Category.class)));
            addItems(ApiResponse.parseArray(response.getJSONArray("providers"), parserOf(Provider.class)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (!menuItems.isEmpty()) {
            // The first entry is opened by default, selected and at the bottom of the page stack.
            PageItem first = menuItems.get(0);
            PageItem.currentKey = first.getKey();
            PageStack.getInstance().push(first);
            first.invokeListener();
        }
        setupMenuList();
    }

    private void addItems(ArrayList<ModelBase> models) {
        for (ModelBase model : models) {
            // Every parsed model must implement HomeItem, or this cast throws.
            final HomeItem item = (HomeItem) model;
            menuItems.add(new MenuItem2(item).setListener(new PageItem.SelectionListener() {
                @Override
                public void onSelected() {
                    closeDrawer();
                    item.openDefault((HomeActivityBase) getActivity());
                }
            }));
        }
    }

    /**
     * The returned parser answers the same class for every JSON object, whatever its content, so
     * each array parses into one type.
     */
    private static ProviderJsonAdapter parserOf(final Class itemClass) {
        return new ProviderJsonAdapter() {
            @Override
            public Class getItemClass(JSONObject object) {
                return itemClass;
            }
        };
    }
}
