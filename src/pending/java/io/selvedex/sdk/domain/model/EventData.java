/*
 * Pairs one tracked event with the shared request header, and exposes flat getters that read
 * through to the event's fields or to the header's device and device-ID sub-objects. Nothing is
 * cached: each getter reads the held models when it is called. getParamJson and toString build a
 * new string on every call.
 */
package io.selvedex.sdk.domain.model;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.payload.CommonModel;
import io.selvedex.sdk.payload.EventModel;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EventData {
    public final CommonModel header;
    public final EventModel event;

    public EventData(EventModel event, CommonModel header) {
        this.event = event;
        this.header = header;
    }

    // GETTERS

    public String getAdid() {
        return header.deviceIds.adid;
    }

    public String getApiVersion() {
        return header.apiVersion;
    }

    public String getAppVersion() {
        return header.appVersion;
    }

    public String getAppkey() {
        return header.appkey;
    }

    public String getBuildId() {
        return header.buildId;
    }

    public String getCarrier() {
        return header.device.carrier;
    }

    public String getCountry() {
        return header.device.country;
    }

    public String getEventDatetime() {
        return event.eventDatetime;
    }

    public String getEventName() {
        // Joins group and name with a colon, so group "abx" and name "purchase" give
        // "abx:purchase". A null group or name shows up as the text "null".
        return event.group + ':' + event.eventName;
    }

    public String getGaid() {
        return header.deviceIds.gaid;
    }

    public String getIdfa() {
        return header.deviceIds.idfa;
    }

    public String getIdfv() {
        return header.deviceIds.idfv;
    }

    public String getInstaller() {
        return header.installer;
    }

    public String getLanguage() {
        return header.device.language;
    }

    public String getLogId() {
        return event.logId;
    }

    public String getModel() {
        return header.device.model;
    }

    public String getNetwork() {
        return header.device.network;
    }

    public String getOs() {
        return header.device.os;
    }

    public String getPackageName() {
        return header.packageName;
    }

    public Map<String, Object> getParam() {
        return event.params;
    }

    public String getParamJson() {
        JSONObject json = new JSONObject();
        // A null params map yields "{}" instead of throwing.
        if (this.event.params != null) {
            for (String key : this.event.params.keySet()) {
                // Each key is put on its own, so a value that JSONObject rejects is logged and
                // skipped while the other keys are still written.
                try {
                    json.put(key, this.event.params.get(key));
                } catch (JSONException e) {
                    AbxLog.w(e, true);
                }
            }
        }
        return json.toString();
    }

    public String getPlatform() {
        return header.device.platform;
    }

    public String getResolution() {
        return header.device.resolution;
    }

    public String getSdkVersion() {
        return header.sdkVersion;
    }

    public String getVendor() {
        return header.device.vendor;
    }

    public boolean isAdIdOptOut() {
        return header.deviceIds.adIdOptOut;
    }

    public boolean isPortrait() {
        return header.device.portrait;
    }

    @Override
    public String toString() {
        // Prints only the combined event name and the datetime; params and header fields are left
        // out.
        return "EventData{" +
                "eventName='" + getEventName() + '\'' +
                ", eventDatetime='" + getEventDatetime() + '\'' +
                '}';
    }
}
