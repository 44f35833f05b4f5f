/*
 * Stores and reads notification icon settings through the data registry of a RepositoryImpl.
 * setPushProperties writes the small and large icon names, and the ARGB colour unless it is -1, as
 * persistent entries. getLargeIconValue reads the large icon name back from the same key.
 */
package io.selvedex.sdk.push;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.callback.RepositoryImpl;
import io.selvedex.sdk.key.PersistentParam;
import io.selvedex.sdk.key.StorageKey;

public final class PushEventHolder {

    public final RepositoryImpl pushBridge;
    public final PushEventStore store;

    public PushEventHolder(RepositoryImpl pushBridge, PushEventStore store) {
        this.pushBridge = pushBridge;
        this.store = store;
    }

    /**
     * An argb of -1 means no colour is stored; any other int is widened to a Long. If any put
     * fails, the error is logged and the later puts are skipped.
     */
    public final void setPushProperties(String smallIcon, String largeIcon, int argb) {
        RepositoryImpl bridge = pushBridge;
        try {
            bridge.dataRegistry.put(new PersistentParam(StorageKey.STRING_PUSH_DB_SMALL_ICON_NAME, smallIcon, 5,
                    "com.igaworks.v2.core.push.notification.AbxPushCommonDAO", true));
            bridge.dataRegistry.put(new PersistentParam(StorageKey.STRING_PUSH_DB_LARGE_ICON_NAME, largeIcon, 5,
                    "com.igaworks.v2.core.push.notification.AbxPushCommonDAO", true));
            if (argb != -1) {
                bridge.dataRegistry.put(new PersistentParam(StorageKey.LONG_PUSH_DB_ARGB, Long.valueOf(argb), 5,
                        "com.igaworks.v2.core.push.notification.AbxPushCommonDAO", true));
            }
        } catch (Exception e) {
            AbxLog.d("ERROR :: can't set push properties", true);
        }
    }

    /**
     * Returns "" when the bridge or its registry is null, but may return null when the key was
     * never written, since null is the lookup default.
     */
    public final String getLargeIconValue() {
        RepositoryImpl bridge = pushBridge;
        RepositoryImpl controllerContext = bridge;
        String largeIconValue = "";
        if (controllerContext != null && controllerContext.dataRegistry != null) {
            try {
                largeIconValue = bridge.dataRegistry.getString(StorageKey.STRING_PUSH_DB_LARGE_ICON_NAME, null);
            } catch (Exception e) {
                AbxLog.d("getDataRegistry is called before controller.startcontroller. Error: " + e.toString(), true);
            }
            if (largeIconValue == null) {
                AbxLog.d("ERROR :: can't get large_icon_value", true);
            }
            return largeIconValue;
        }
        return "";
    }

}
