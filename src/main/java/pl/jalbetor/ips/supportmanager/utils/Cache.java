/*
 * Stores items under long keys in a ConcurrentHashMap; get returns null for an unknown key, and
 * put with a null item throws.
 */
package pl.jalbetor.ips.supportmanager.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Cache<CachedItem> {

    private Map<Long, CachedItem> cacheMap = new ConcurrentHashMap<Long, CachedItem>();

    public CachedItem get(long key) {
        return cacheMap.get(key);
    }

    public void put(long key, CachedItem item) {
        cacheMap.put(key, item);
    }
}
