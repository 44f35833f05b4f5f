/*
 * Holds the values every request shares and writes them as a flat JSON object, nesting the device
 * and static info objects' own JSON under their keys. Entries go through ActionInfo, so a refused
 * entry is left out rather than thrown.
 */
package io.selvedex.sdk.payload;

import io.selvedex.sdk.domain.model.IDataModel;
import io.selvedex.sdk.json.ActionInfo;

import org.json.JSONException;
import org.json.JSONObject;

/** The "common" block every request carries: app, SDK and device. */
public final class CommonModel implements IDataModel {
    public final String eventDatetime;
    public final IDataModel deviceInfo;
    public final IDataModel staticInfo;
    public final String packageName;
    public final String appKey;
    public final String apiVersion;
    public final String sdkVersion;
    public final String installer;
    public final String appVersion;
    public final String buildId;

    public CommonModel(String eventDatetime, IDataModel deviceInfo, IDataModel staticInfo, String packageName,
                       String appKey, String apiVersion, String sdkVersion, String installer, String appVersion,
                       String buildId) {
        this.eventDatetime = eventDatetime;
        this.deviceInfo = deviceInfo;
        this.staticInfo = staticInfo;
        this.packageName = packageName;
        this.appKey = appKey;
        this.apiVersion = apiVersion;
        this.sdkVersion = sdkVersion;
        this.installer = installer;
        this.appVersion = appVersion;
        this.buildId = buildId;
    }

    @Override
    public JSONObject getJson() throws JSONException {
        // With org.json, putting a null value removes the key, so any null field here is simply
        // absent from the output rather than written as JSON null.
        ActionInfo json = new ActionInfo();
        json.put("appkey", appKey);
        json.put("package_name", packageName);
        json.put("version", apiVersion);
        json.put("sdk_version", sdkVersion);
        json.put("installer", installer);
        json.put("app_version", appVersion);
        json.put("build_id", buildId);
        json.put("event_datetime", eventDatetime);
        // A JSONException from either nested getJson is not caught here and reaches the caller, as
        // the throws clause allows.
        json.put("device_info", deviceInfo == null ? null : deviceInfo.getJson());
        json.put("device_static_info", staticInfo == null ? null : staticInfo.getJson());
        return json;
    }
}
