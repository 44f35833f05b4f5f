/*
 * Keeps the user's properties in an in-memory map, seeded at construction from JSON stored under
 * LAST_USER_PROPERTY. applyCommands drains a pending queue of key/value commands. It normalises
 * and validates each key, updates the map when a value is new or different, and rewrites the
 * stored JSON after each non-null command. If anything changed, it persists a fresh random
 * snapshot ID. provideResult copies the map into a PropertyModel together with the current
 * snapshot ID, and the stored JSON is built from that same model.
 */
package io.selvedex.sdk.core;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.utils.CommonUtils;
import io.selvedex.sdk.callback.DataRegistry;
import io.selvedex.sdk.key.PersistentParam;
import io.selvedex.sdk.key.StorageKey;
import io.selvedex.sdk.payload.KeyValue;
import io.selvedex.sdk.payload.PendingQueue;
import io.selvedex.sdk.payload.PropertyModel;
import io.selvedex.sdk.storage.KeyValueStore;
import io.selvedex.sdk.storage.PrefsStore;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.UUID;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserPropertyStore implements ResultProvider {

    public final HashMap<String, Object> properties = new HashMap<>();
    public final KeyValueStore storage;
    public final LogTag logger;
    public final DataRegistry preferences;

    public UserPropertyStore(final PrefsStore store, LogTag logTag, DataRegistry dataRegistry) {
        // Declared as KeyValueStore but always assigned a PrefsStore here, which keeps the
        // PrefsStore cast in applyCommands valid.
        storage = store;
        logger = logTag;
        preferences = dataRegistry;
        String userPropertyString = store.prefs.getString("LAST_USER_PROPERTY", null);
        if (userPropertyString != null) {
            // A parse error is only logged; keys read before the error stay in the map, so the map
            // can be partially restored.
            try {
                JSONObject jsonObject = new JSONObject(userPropertyString);
                Iterator<?> jsonKeys = jsonObject.keys();
                while (jsonKeys.hasNext()) {
                    String key = jsonKeys.next().toString();
                    properties.put(key, jsonObject.get(key));
                }
            } catch (Exception e) {
                AbxLog.d(e.toString(), true);
            }
        }
    }

    /**
     * 대기 중인 UserProperty 명령을 적용하고, 변경이 있었는지 반환합니다.
     */
    public final Boolean applyCommands(final PendingQueue pendingQueue) {

        LinkedList<KeyValue> items = pendingQueue.items;
        boolean flag = false;

        // poll empties the caller's queue; every command is consumed whether it is applied or
        // rejected.
        while (!items.isEmpty()) {
            KeyValue commandUnit = items.poll();

            if (commandUnit == null) {
                AbxLog.w("commandUnit is null", true);
                // continue skips the save below, so a null entry causes no write.
                continue;
            }

            if (CommonUtils.isNullOrEmpty(commandUnit.key)) {
                AbxLog.d("UserProperty Key 에는 빈값이나 null을 사용할 수 없습니다. 호출은 무시됩니다. Input key : "
                        + commandUnit.key, true);
            } else {

                if (commandUnit.key.contains("-")) {

                    AbxLog.d("UserProperty Key 에는 \"-\"를 사용할 수 없습니다. \"_\"으로 대체하여 저장하겠습니다. Input key : "
                            + commandUnit.key, true);
                    // Rewrites the command's own key, so user-age becomes user_age, and the checks
                    // below run on the rewritten key.
                    commandUnit.key = commandUnit.key.replace('-', '_');
                }

                // Length is checked after hyphen replacement; a 51-character key is rejected.
                if (commandUnit.key.length() > 50) {
                    AbxLog.d("UserProperty Key 는 50자를 넘을 수 없습니다. 호출은 무시됩니다. Input key : "
                            + commandUnit.key, true);
                } else if (!Pattern.matches("^[a-z0-9_:]*$", commandUnit.key)) {
                    AbxLog.d("UserProperty Key 는 소문자 알파벳과 숫자만 사용할 수 있습니다. 호출은 무시됩니다. Input key : "
                            + commandUnit.key, true);
                } else if (!properties.containsKey(commandUnit.key) ||
                        !properties.get(commandUnit.key).equals(commandUnit.value)) {
                    properties.put(commandUnit.key, commandUnit.value);
                    flag = true;
                }
            }

            // Runs for every non-null command, including rejected ones, so storage is rewritten
            // once per command.
            try {
                ((PrefsStore) storage).putValue("LAST_USER_PROPERTY", provideResult().getJson().toString());
            } catch (JSONException e) {
                AbxLog.d(e.toString(), true);
            }
        }

        // One new snapshot ID per call, however many properties changed.
        if (flag) {
            preferences.put(new PersistentParam(StorageKey.STRING_USER_SNAPSHOT_ID, UUID.randomUUID().toString(),
                    5, UserPropertyStore.class.getName(), true));
        }

        return flag;
    }

    @Override
    public final PropertyModel provideResult() {
        // Copies the entries so later changes to properties do not alter a model already returned;
        // the values themselves are shared, not copied.
        HashMap<String, Object> initProperties = new HashMap<>();

        for (String key : properties.keySet()) {
            initProperties.put(key, properties.get(key));
        }

        // May be null if no snapshot ID has been stored yet.
        String id = preferences
                .getString(StorageKey.STRING_USER_SNAPSHOT_ID, null);
        return new PropertyModel(id, initProperties);
    }
}
