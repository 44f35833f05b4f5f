/*
 * Keeps one PersistentParam per StorageKey in memory, loads them from a saved JSON string at
 * construction and writes the whole map back through flush. The typed getters read under the read
 * lock and return a default when the key is missing, the value type does not match or the text
 * fails to parse; getBooleanStrict throws instead. put takes the write lock, keeps the entry with
 * the higher or equal priority, notifies observers when enabled, marks persistent changes dirty
 * and then calls flush.
 */
package io.selvedex.sdk.callback;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.core.LogTag;
import io.selvedex.sdk.key.PersistentParam;
import io.selvedex.sdk.key.StorageKey;
import io.selvedex.sdk.key.WrongTypeException;
import io.selvedex.sdk.storage.KeyValueStore;
import io.selvedex.sdk.storage.PrefsStore;

import java.util.concurrent.ConcurrentHashMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DataRegistry {
    public final KeyValueStore storage;

    public final LogTag logger;

    /**
     * put notifies observers only while this is true; it starts false, so registered observers are
     * silent until it is set.
     */
    public boolean observersEnabled = false;
    /**
     * Set by an accepted persistent put and cleared by flush.
     */
    public boolean dirty = false;

    public ConcurrentHashMap<StorageKey, PersistentParam> entries =
            new ConcurrentHashMap<>();

    public HashMap<StorageKey, List<DataObserver>>
            observers;

    /**
     * Getters take the read lock; put and incrementCounter take the write lock.
     */
    public final ReentrantReadWriteLock lock;

    public DataRegistry(PrefsStore storage, LogTag logger) {
        this.storage = storage;
        this.logger = logger;

        observers = new HashMap<>();
        lock = new ReentrantReadWriteLock();

        // A null result means nothing was saved yet, and construction ends with an empty map.
        String json = ((PrefsStore) storage).prefs.getString("abx_data_registry_v1", null);

        if (json == null) {
            AbxLog.d("DataRegistry 데이터가 없습니다. 앱을 최초 실행했거나, 사용자가 데이터를 삭제할경우 발생합니다.", true);

            return;
        }

        try {
            JSONArray dataJsonArray = new JSONObject(json).getJSONArray("dataUnits");
            int length = dataJsonArray.length();

            for (int i = 0; i < length; i++) {
                JSONObject obj = dataJsonArray.getJSONObject(i);
                String value = null;
                String provider = null;
                // A missing src_value or provider leaves the value null but still loads the entry;
                // when only provider is missing, the value already read is discarded.
                try {
                    value = obj.getString("src_value");
                    provider = obj.getString("provider");
                } catch (JSONException ignored) {
                    value = null;
                }

                // unknown key codes map to NONE
                int keyCode = obj.getInt("key");
                StorageKey key = StorageKey.NONE;
                for (StorageKey candidate : StorageKey.values()) {
                    if (candidate.code == keyCode) {
                        key = candidate;
                        break;
                    }
                }

                // Loading bypasses put, so priorities, observers and dirty play no part; a
                // repeated key, such as several unknown codes mapped to NONE, keeps the last one
                // read.
                entries.put(
                        key,
                        new PersistentParam(
                                key,
                                value,
                                obj.getInt("priority"),
                                provider,
                                obj.getBoolean("is_persistence")));
            }

        } catch (Exception e) {
            // A malformed root or a missing key, priority or is_persistence field stops loading
            // here; entries put by earlier iterations stay.
            AbxLog.e(e, true);
            AbxLog.d("DataRegistry에서 전체 항목을 가져오는데 실패했습니다. 원본 JSON : " + json, true);
        }
    }

    /**
     * Get String value by key from DataRegistry.
     * @return Value if exists, defaultValue if not exists.
     */
    public String getString(StorageKey key, String defaultValue) {
        lock.readLock().lock();
        try {
            PersistentParam param = entries.get(key);
            if (param == null) { return defaultValue; }
            return param.getString();

        } catch (Exception e) {
            AbxLog.e(e, true);
            return defaultValue;
        } finally {
            lock.readLock().unlock();
        }

    }

    public int getInt(StorageKey key, int defaultValue) {
        lock.readLock().lock();
        try {
            PersistentParam param = entries.get(key);
            if (param == null) { return defaultValue; }
            // value type 2: int
            if (param.valueType != 2) { throw new WrongTypeException(); }
            // Example: valueType 2 with value "12a" fails parseInt, which is logged and answered
            // with defaultValue just like a type mismatch.
            return Integer.parseInt(param.value);

        } catch (Exception e) {
            AbxLog.e(e, true);
            return defaultValue;
        } finally {
            lock.readLock().unlock();
        }
    }

    public boolean getBoolean(StorageKey key, boolean defaultValue) {
        lock.readLock().lock();
        try {
            PersistentParam param = entries.get(key);
            if (param == null) { return defaultValue; }
            // value type 3: boolean
            if (param.valueType != 3) { throw new WrongTypeException(); }
            return Boolean.parseBoolean(param.value);

        } catch (Exception e) {
            AbxLog.e(e, true);
            return defaultValue;
        } finally {
            lock.readLock().unlock();
        }
    }

    public long getLong(StorageKey key, long defaultValue) {
        lock.readLock().lock();
        try {
            PersistentParam param = entries.get(key);
            if (param == null) { return defaultValue; }
            // value type 5: long
            if (param.valueType != 5) { throw new WrongTypeException(); }
            return Long.parseLong(param.value);

        } catch (Exception e) {
            AbxLog.e(e, true);
            return defaultValue;
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * Has no default parameter: a missing key, a wrong type and unparsable text all give 0.0.
     */
    public double getDouble(StorageKey key) {
        lock.readLock().lock();

        try {
            PersistentParam param = entries.get(key);
            if (param == null) { return 0.0; }
            // value type 6: double
            if (param.valueType != 6) { throw new WrongTypeException(); }
            return Double.parseDouble(param.value);

        } catch (Exception e) {
            AbxLog.e(e, true);
            return 0.0d;
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * Null for a missing key or a non-boolean entry; a boolean entry whose text is not "true",
     * ignoring case, gives FALSE.
     */
    public Boolean getBooleanOrNull(StorageKey key) {
        try {
            return getBooleanStrict(key);
        } catch (WrongTypeException | DataNotFoundException e) {
            return null;
        }
    }

    /**
     * Reports a missing key and a valueType other than 3 as different exceptions, where getBoolean
     * folds both into its default.
     */
    public boolean getBooleanStrict(StorageKey key)
            throws WrongTypeException, DataNotFoundException {

        if (!entries.containsKey(key)) {
            throw new DataNotFoundException();
        }
        PersistentParam param = entries.get(key);
        if (param.valueType != 3) {
            throw new WrongTypeException();
        }

        return Boolean.parseBoolean(param.value);
    }

    // incrementCounter
    public long incrementCounter(StorageKey key) {
        // The write lock is reentrant and its holder may also take the read lock, so the nested
        // getLong and put succeed and no other put runs between read and write. Example: a stored
        // 4 becomes 5; a missing or non-long entry returns 1.
        lock.writeLock().lock();
        try {
        long value = getLong(key, 0L) + 1;

        // With priority 5, if the stored entry has a higher priority, put drops this one but the
        // incremented value is still returned.
        PersistentParam param = new PersistentParam(
                key,
                Long.valueOf(value),
                5,
                DataRegistry.class.getName(),
                true);
        put(param);

        return value;
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * The first observer for a key creates a mutable list and later ones append, so registering
     * the same observer twice makes it run twice per change.
     */
    public void addObserver(StorageKey key, DataObserver observer) {
        if (!observers.containsKey(key)) {
            observers.put(
                    key,
                    new ArrayList<>(Arrays.asList(observer)));
        } else {
            List<DataObserver> observerList = observers.get(key);
            if (observerList != null) { observerList.add(observer); }
        }
    }

    /**
     * Put new entry to DataRegistry.
     * If entry with existing key is already exist, priority value will be chosen among two entries.
     * If entry priority is same, the new entry is put into DataRegistry, replaced the previous one.
     *
     * Entry will be saved into storage if boolean flag isPersistance is true.
     */
    public void put(PersistentParam param) {
        if (param == null || param.key == null) {
            return;
        }

        lock.writeLock().lock();

        try {
            PersistentParam oldValue = entries.get(param.key);

            // DataRegistry does not have other param with the same key, or the new one wins on priority.
            if (oldValue == null || param.priority >= oldValue.priority) {
                // Example: over an old priority of 3, a new priority of 2 is dropped without
                // notification or dirty change, while 3 or 4 replaces it.
                entries.put(param.key, param);

                // Observers run on the calling thread with the write lock held, see the new entry
                // already stored, and get null as oldValue on a first insert.
                if (observersEnabled) {
                    List<DataObserver> list = observers.get(param.key);
                    if (list != null) {
                        for (DataObserver observer : list) { observer.onChanged(oldValue, param); }
                    }
                }

                // Once true, dirty stays true until flush, so a later non-persistent put does not
                // cancel a pending save.
                dirty = dirty || param.persistence;
            }

        } finally {
            lock.writeLock().unlock();
            // flush runs after this call releases its write lock and also when the entry was
            // rejected, so an earlier pending save still happens.
            flush();
        }
    }

    /**
     * Saves the registry to storage if it has unsaved persistent changes.
     */
    public void flush() {
        // Writes the whole map, not only the changed entry; dirty is cleared on a JSONException
        // too, so the next attempt waits for another persistent put.
        if (!dirty) { return; }

        try {
            String json = toJsonString();
            ((PrefsStore) this.storage).putValue("abx_data_registry_v1", json);

        } catch (JSONException e) {
            AbxLog.d(
                    "DataRegistry 데이터를 저장하지 못했습니다."
                            + " 이런 경우는 발생해서는 안됩니다.", true);
        }

        dirty = false;
    }

    public String toJsonString() throws JSONException {
        JSONObject root = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            for (PersistentParam param : entries.values()) {
                array.put(param.getJson());
            }
            root.put("dataUnits", array);
        } catch (ConcurrentModificationException e) {
            AbxLog.d("DataRegistry.toJsonString exception: "+ Arrays.toString(e.getStackTrace()), true);
        }
        return root.toString();
    }
}
