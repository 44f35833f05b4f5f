/*
 * Flattens an EventData and an attribution result into string-to-string maps, and classifies
 * events. putEventDataToMapWithoutParam, putParamToMapWithoutItems and putAttributionContextData
 * each add entries to a caller-supplied map. getItemsParam with putItemsParam handles the
 * abx:items array separately, and setKeyPrefix copies a finished map under a key prefix.
 * isRefreshAttributionDataEvent decides from the event name and open type whether an event opens
 * the app by deeplink or starts a qualifying session. Values are stored as text: booleans as
 * "true" or "false", numbers in their String.valueOf form.
 */
package io.selvedex.sdk.utils;

import com.igaworks.v2.core.result.GetAttributionDataResult;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.json.ActionInfo;
import io.selvedex.sdk.domain.model.EventData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostbackUtils {
    public static String getValueByBoolean(boolean value) {
        if (value) {
            return "true";
        } else {
            return "false";
        }
    }

    /**
     * Returns true for abx:deeplink_open events, and for abx:start_session events whose open type
     * is first_open or deeplink_open.
     */
    public static boolean isRefreshAttributionDataEvent(EventData eventData) {
        if (PostbackUtils.isDeeplinkOpenEvent(eventData)) {
            return true;
        }
        if (PostbackUtils.isStartSessionWithDeeplinkEvent(eventData)) {
            return true;
        }
        return false;
    }
    public static void putAttributionContextData(Map<String,String> targetMap, GetAttributionDataResult result) {
        // attribution_result is always added, whatever the result kind.
        targetMap.put("attribution_result", result.getAttributionResult());
        switch (result.getResult()) {
            case HAS_ATTRIBUTION:
                try {
                    // Only HAS_ATTRIBUTION copies data: the attribution data is parsed again from
                    // its string form and each key is copied with optString. A parse error is
                    // logged, and entries already copied stay in the map.
                    ActionInfo attributionData = new ActionInfo(result.getAttributionData().toString());
                    Iterator<String> keys = attributionData.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        String value = attributionData.optString(key);
                        targetMap.put(key, value);
                    }
                } catch (JSONException e) {
                    AbxLog.w(e, true);
                }
                break;
            default:
                break;
        }
    }
    public static void putEventDataToMapWithoutParam(Map<String,String> targetMap, EventData eventData) {
        // Copies 24 fixed event and device fields under fixed keys; the event's param map is left
        // out.
        targetMap.put("event_datetime" , eventData.getEventDatetime());
        targetMap.put("event_name" , eventData.getEventName());
        targetMap.put("log_id" , eventData.getLogId());
        targetMap.put("package_name" , eventData.getPackageName());
        targetMap.put("appkey" , eventData.getAppkey());
        targetMap.put("api_version" , eventData.getApiVersion());
        targetMap.put("sdk_version" , eventData.getSdkVersion());
        targetMap.put("installer" , eventData.getInstaller());
        targetMap.put("app_version" , eventData.getAppVersion());
        targetMap.put("build_id" , eventData.getBuildId());
        targetMap.put("gaid" , eventData.getGaid());
        targetMap.put("idfa" , eventData.getIdfa());
        targetMap.put("idfv" , eventData.getIdfv());
        // Booleans are stored as "true" or "false" text.
        targetMap.put("ad_id_opt_out" , getValueByBoolean(eventData.isAdIdOptOut()));
        targetMap.put("os" , eventData.getOs());
        targetMap.put("model" , eventData.getModel());
        targetMap.put("vendor" , eventData.getVendor());
        targetMap.put("resolution" , eventData.getResolution());
        targetMap.put("platform" , eventData.getPlatform());
        targetMap.put("carrier" , eventData.getCarrier());
        targetMap.put("is_portrait" , getValueByBoolean(eventData.isPortrait()));
        targetMap.put("network" , eventData.getNetwork());
        targetMap.put("language", eventData.getLanguage());
        targetMap.put("country" , eventData.getCountry());
    }

    public static List<JSONObject> getItemsParam(EventData eventData) {
        List<JSONObject> jsonObjects = new ArrayList<>();
        Map<String, Object> param = eventData.getParam();
        try {
            // A missing key, which gives a null here, a non-JSONArray value or a non-object
            // element throws. The exception is logged, and the items collected so far are
            // returned, possibly none.
            JSONArray items = (JSONArray) param.get("abx:items");
            for (int i = 0; i < items.length(); i++) {
                jsonObjects.add(items.getJSONObject(i));
            }
        } catch (Exception e) {
            AbxLog.w(e, true);
        }
        return jsonObjects;
    }

    public static void putItemsParam(Map<String,String> targetMap, JSONObject item) {
        Iterator<String> keys = item.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value;
            try {
                value = item.get(key);
            } catch (JSONException jsonException) {
                continue;
            }
            // For example, item key "price" becomes "param.abx:item.price". Values of types that
            // putMapByObject does not handle are dropped.
            putMapByObject(targetMap, "param.abx:item." + key, value);
        }
    }

    public static Map<String,String> setKeyPrefix(final Map<String,String> targetMap) {
        // For example, "event_name" becomes "selvedex.event_name".
        return setKeyPrefix(targetMap, "selvedex." );
    }

    public static Map<String,String> setKeyPrefix(final Map<String,String> targetMap, String prefix) {
        // Writes into a new map and leaves the input unchanged; a null value is kept under the
        // prefixed key.
        Map<String,String> result = new HashMap<>();
        for (Map.Entry<String, String> entry: targetMap.entrySet()) {
            if (entry.getValue() != null){
                result.put(prefix + entry.getKey(), entry.getValue());
            } else {
                result.put(prefix + entry.getKey(), null);
            }
        }
        return result;
    }

    public static boolean hasItemsParam(EventData eventData) {
        Map<String, Object> param = eventData.getParam();
        // Needs a non-empty param map containing abx:items; the type of the value is not checked.
        if (!CommonUtils.isNullOrEmpty(param) && param.containsKey("abx:items")) {
            return true;
        }
        return false;
    }

    public static boolean isDeeplinkOpenEvent(EventData eventData) {
        if ("abx:deeplink_open".equals(eventData.getEventName())) {
            return true;
        }
        return false;
    }

    public static boolean isStartSessionWithDeeplinkEvent(EventData eventData) {
        if ("abx:start_session".equals(eventData.getEventName())) {
            Map<String, Object> param = eventData.getParam();
            if (param.containsKey("abx:open_type")) {
                try {
                    // A non-String open type throws ClassCastException, which is caught, so the
                    // method returns false.
                    String openType = (String) param.get("abx:open_type");
                    if ("string:first_open".equals(openType)) {
                        return true;
                    }
                    if ("string:deeplink_open".equals(openType)) {
                        return true;
                    }
                } catch (Exception e) {
                    //Ignore
                }
            }
        }
        return false;
    }

    public static void putParamToMapWithoutItems(Map<String,String> targetMap, EventData eventData) {
        Map<String, Object> param = eventData.getParam();
        // A null or empty param map adds nothing.
        if (CommonUtils.isNullOrEmpty(param) ){
            return ;
        }
       putParamToMapWithoutItems(targetMap, param);
    }
    public static void putParamToMapWithoutItems(Map<String,String> targetMap, Map<String, Object> param) {
        for (String eachKey: param.keySet()) {
            // abx:items is skipped here because items are flattened separately by putItemsParam.
            if ("abx:items".equals(eachKey)) {
                continue;
            }
            Object value = param.get(eachKey);
            // For example, "abx:open_type" becomes "param.abx:open_type".
            putMapByObject(targetMap, "param." + eachKey, value);
        }
    }
    /**
     * Only String, Integer, Long, Double and Boolean values are written. Any other type, or null,
     * is skipped without an entry, and Double 1.0 is written as "1.0".
     */
    public static void putMapByObject(Map<String,String> targetMap , String key, Object value) {
        if (value instanceof String) {
            targetMap.put(key, (String)value);
        } else if (value instanceof Integer) {
            targetMap.put(key, String.valueOf((Integer) value));
        } else if (value instanceof Long) {
            targetMap.put(key, String.valueOf((Long) value));
        } else if (value instanceof Double) {
            targetMap.put(key, String.valueOf((Double) value));
        } else if (value instanceof Boolean) {
            targetMap.put(key, getValueByBoolean((Boolean) value));
        }
    }
}
