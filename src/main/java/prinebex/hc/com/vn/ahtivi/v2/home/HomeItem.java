package prinebex.hc.com.vn.ahtivi.v2.home;

import vn.com.prinoVel.HomeActivityBase;

/**
 * An entry of the drawer menu: a category or a provider.
 */
public interface HomeItem {
    String getTitle();

    String getKey();

    /**
     * Called when the entry's menu row is selected, after the drawer closes.
     */
    void openDefault(HomeActivityBase home);
}
