/*
 * Applies user-property writes in two modes, overwrite and set-once, by turning a JSON map into a
 * queue of key/value commands for the property store. Both modes first cap the map to the
 * configured maximum key count and convert its values with the PREFIX data-type parse. They then
 * compare against the properties already stored, so that new keys stop at that maximum. A
 * JSONException in these steps is logged and nothing is applied.
 */
package io.selvedex.sdk.storage;

import io.selvedex.sdk.callback.DataRegistry;
import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.config.ActionSender;
import io.selvedex.sdk.core.UnsentEventStore;
import io.selvedex.sdk.core.UserPropertyStore;
import io.selvedex.sdk.payload.KeyValue;
import io.selvedex.sdk.payload.PendingQueue;
import io.selvedex.sdk.payload.PropertyModel;
import io.selvedex.sdk.utils.CommonUtils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserPropertyManager {
    public final DataRegistry sessionState;
    public final Storage storage;
    public final UserPropertyStore userPropertyStore;
    public final UnsentEventStore userInfo;
    public final ActionSender config;

    public UserPropertyManager(DataRegistry sessionState, UserPropertyStore userPropertyStore, LocalDatabase storage, UnsentEventStore userInfo, ActionSender config) {
        this.sessionState = sessionState;
        this.userPropertyStore = userPropertyStore;
        this.storage = storage;
        this.userInfo = userInfo;
        this.config = config;
    }

    public void setUserProperties(JSONObject map) {
        try {
            PendingQueue pendingQueue = new PendingQueue();
            PropertyModel propertyResult = this.userPropertyStore.provideResult();

            map = CommonUtils.truncate(map, config.maxPropertyKeys);
            map = CommonUtils.parseValueWithDataType(map, CommonUtils.FixType.PREFIX);

            Iterator<String> tmpIterator = map.keys();
            // Counting starts from the properties already stored. With a maximum of 100 and 98
            // already stored, only 2 new keys are queued; the rest are dropped with a debug log.
            // Overwriting an existing key does not use up a slot here.
            int limit = propertyResult.properties.size();
            while (tmpIterator.hasNext()) {
                String key = tmpIterator.next();
                boolean existing = propertyResult.properties.containsKey(key);
                if (!existing && limit >= config.maxPropertyKeys) {
                    AbxLog.d("UserProperties reaches MAX_PROPERTY_KEYS: " + config.maxPropertyKeys, true);
                    continue;
                }

                // The key came from the map's own iterator, so this lookup finds it.
                Object value = map.get(key);
                pendingQueue.items.offer(new KeyValue(key, value));
                if (!existing) {
                    ++limit;
                }
            }

            // The queue is handed over once, after the loop, so every accepted key is applied in
            // one batch in the map's iteration order.
            this.userPropertyStore.applyCommands(pendingQueue);
        } catch (JSONException e) {
            AbxLog.e(e, true);
        }
    }

    public void setUserPropertiesOnce(JSONObject map) {
        try {
            PendingQueue pendingQueue = new PendingQueue();
            PropertyModel propertyResult = this.userPropertyStore.provideResult();

            map = CommonUtils.truncate(map, config.maxPropertyKeys);
            map = CommonUtils.parseValueWithDataType(map, CommonUtils.FixType.PREFIX);

            Iterator<String> tmpIterator = map.keys();
            // Unlike setUserProperties, reaching the maximum stops the loop at once, even for keys
            // already stored, since set-once would skip those anyway.
            int limit = propertyResult.properties.size();
            while (tmpIterator.hasNext()) {
                String key = tmpIterator.next();
                if (limit >= config.maxPropertyKeys) {
                    AbxLog.d("UserProperties reaches MAX_PROPERTY_KEYS: " + config.maxPropertyKeys, true);
                    break;
                }

                // A key that is already stored is never queued and keeps its value. With 100
                // stored and a maximum of 100, the check above breaks before any key is queued.
                if (!propertyResult.properties.containsKey(key)) {
                    Object value = map.get(key);
                    pendingQueue.items.offer(new KeyValue(key, value));
                    ++limit;
                }
            }

            this.userPropertyStore.applyCommands(pendingQueue);
        } catch (JSONException e) {
            AbxLog.e(e, true);
        }
    }
}
