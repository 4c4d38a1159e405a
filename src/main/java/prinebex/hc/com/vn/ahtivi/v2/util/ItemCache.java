/*
 * Holds one process-wide map from string keys to channel lists. The map is created on the first
 * put, and getItems returns null until then or when a key is absent.
 */
package prinebex.hc.com.vn.ahtivi.v2.util;

import java.util.ArrayList;
import java.util.HashMap;

import prinebex.hc.com.vn.ahtivi.v2.model.Channel;

// Hands item lists to newly created fragments, keyed by the fragment's class name
public class ItemCache {
    /**
     * Created eagerly when the class loads, and the private constructor keeps this as the only
     * instance.
     */
    private static ItemCache instance = new ItemCache();

    public static ItemCache getInstance() {
        return instance;
    }

    private HashMap<String, ArrayList<Channel>> itemsByKey;

    private ItemCache() {

    }

    public void putItems(String key, ArrayList<Channel> items) {
        if (itemsByKey == null) {
            itemsByKey = new HashMap<>();
        }
        // A second put under the same key replaces the earlier list.
        itemsByKey.put(key, items);
    }

    public ArrayList<Channel> getItems(String key) {
        return (itemsByKey == null) ? null : itemsByKey.get(key);
    }
}
