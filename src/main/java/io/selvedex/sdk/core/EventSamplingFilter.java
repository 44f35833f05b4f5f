/*
 * Decides whether an event is dropped by sampling, using an EventSamplingConfig built from stored
 * JSON and reloaded in place whenever that stored value changes. Events are keyed as
 * origin:event_name. A fixed set of keys is never sampled, and keys with no configured probability
 * pass. Only when the config type is 1 and an ADID is stored is the ADID hashed modulo 100 and
 * compared with the key's probability. Since the bucket depends only on the ADID, one device gets
 * the same decision for a given key and probability on every call.
 */
package io.selvedex.sdk.core;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.key.StorageKey;
import io.selvedex.sdk.key.WrongTypeException;
import io.selvedex.sdk.common.SelvedexUtils;
import io.selvedex.sdk.payload.EventRecord;
import io.selvedex.sdk.payload.EventSamplingConfig;
import io.selvedex.sdk.callback.DataRegistry;

import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

public final class EventSamplingFilter {

    public final EventSamplingConfig samplingConfig;

    // "origin:event_name" keys that are never blocked by sampling
    public final HashSet<String> exemptEvents;

    public final DataRegistry storage;

    public EventSamplingFilter(DataRegistry storage) {
        this.storage = storage;

        // The stored default is an empty string, which is not valid JSON, so with no saved config
        // the filter starts from an empty JSON object.
        String configString = storage.getString(StorageKey.STRING_S3_CONFIG_EVENT_SAMPLING_DATA, "");
        JSONObject json = null;
        try {
            json = new JSONObject(configString);
        } catch (JSONException e) {
            json = new JSONObject();
        }
        this.samplingConfig = new EventSamplingConfig(json);
        // Reloads the same config instance rather than replacing it, so later isBlocked calls see
        // the new probabilities. A null or unchanged new value is skipped, and type or parse
        // errors are only logged.
        storage.addObserver(StorageKey.STRING_S3_CONFIG_EVENT_SAMPLING_DATA, (oldParam, newParam) -> {
            try {
                String oldValue = "";
                if (oldParam != null) oldValue = oldParam.getString();
                String newValue = newParam.getString();
                if (newValue != null && !newValue.equals(oldValue)) {
                    JSONObject obj = new JSONObject(newValue);
                    samplingConfig.reload(obj);
                }
            } catch (WrongTypeException | JSONException e) {
                AbxLog.e(e, true);
            }
        });
        exemptEvents = new HashSet<>();
        exemptEvents.add("abx:first_open");
        exemptEvents.add("abx:deeplink_open");
        exemptEvents.add("abx:daily_first_open");
        exemptEvents.add("abx:set_push");
        exemptEvents.add("abx:login");
        exemptEvents.add("abx:user_property_changed");
    }

    public final boolean isBlocked(String key) {
        if (exemptEvents.contains(key)) {
            AbxLog.d(key + " should not be blocked by sampling filter!", true);
            return false;
        }
        // -1 serves as the not-configured marker, so a configured value of -1 also lets the event
        // pass.
        int probability = samplingConfig.eventProbabilities.optInt(key, -1);
        if (probability == -1) {
            // no sampling probability configured for this key
            return false;
        }

        // sampling filter cannot be applied without any valid adid value
        if (samplingConfig.type == 1) {
            String adid = storage.getString(StorageKey.STRING_ADID, null);
            if (adid != null) {
                // Example: a bucket value of 4321 gives remainder 21. A probability of 30 lets the
                // event pass, and a probability of 20 blocks it, because blocking happens when
                // probability <= remainder. For non-negative remainders, 100 never blocks and 0
                // always blocks.
                int remainder = SelvedexUtils.sha256Bucket(adid) % 100;
                if (probability <= remainder) {
                    AbxLog.d(key + " is blocked by sampling filter! (remainder = " + remainder + "%, probability = " + probability + "%)", true);
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Builds the sampling key. For start_session, the key comes from the abx:open_type property
     * with "string:" removed, so origin abx and open type "string:first_open" give
     * "abx:first_open". Every other event uses origin:eventName.
     */
    public final boolean isEventBlocked(EventRecord eventRecord) {
        String eventName = "";
        try {
            if ("start_session".equals(eventRecord.eventName)) {
                // start_session is sampled by its open type
                if (eventRecord.properties.containsKey("abx:open_type")) {
                    String eventNameToBeExamined = (String) eventRecord.properties.get("abx:open_type");
                    eventNameToBeExamined = eventNameToBeExamined.replace("string:", "");
                    eventName = eventRecord.origin + ":" + eventNameToBeExamined;
                }
            } else {
                eventName = eventRecord.origin + ":" + eventRecord.eventName;
            }
        } catch (Exception e) {
            AbxLog.w(e, true);
        }
        // If building the key threw, or start_session had no open type, the empty key is checked,
        // and it passes unless a probability is configured for it.
        return isBlocked(eventName);
    }
}
