/*
 * Turns a received push payload into the flat fields used to build a notification and to report
 * its tracking parameters. The message, bundle and JSON constructors all end in parseRemoteData,
 * which expects the payload nested under "abx:gf:fcm". It reads the required tracking values
 * first, then the optional flags and deep link, and calls parseAlert to fill the text and image
 * fields. isAvailable and toOpenPushEventParamJson later work from the tracking values. Fields are
 * public and start empty, false or 0, so a failed parse leaves a blank object rather than
 * throwing.
 */
package io.selvedex.sdk.notification;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.push.PushUtils;
import io.selvedex.sdk.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Push Message를 Notification으로 변환하기 위한 표준 Model Object
 */

public class NotificationProperties {

    public String title = "";
    public String body = "";
    public String bigTextTitle = "";
    public String bigTextBody = "";

    public String summaryText = "";


    public String imageUrl = "";
    public String largeIconUrl = "";

    /**
     * These flags are read from gen_while_run, gen_vibe and gen_sound, and stay false when those
     * keys are missing.
     */
    public boolean genWhileRun = false;
    public boolean genVibe = false;
    public boolean genSound = false;

    public String deeplinkUrl = "";
    public JSONObject deeplinkJson = new JSONObject();

    public String campaignId = "";
    public int campaignRevisionNo = 0;
    public String stepId = "";
    public String cycleTime = "";

    public int notificationId = 0;

    public NotificationProperties() {
    }

    /**
     * "abx:gf:fcm" 아래의 selvedex push 데이터를 JSONObject에서 읽어 필드에 채운다.
     */
    public final void parseRemoteData(Context context, JSONObject data) {

        // Expects the selvedex payload nested under "abx:gf:fcm". If it is absent, all fields keep
        // their defaults.
        JSONObject jsonObject = new JSONObject();

        try {
            // A missing or non-object "abx:gf:fcm" entry aborts the whole parse, leaving every
            // field at its default.
            jsonObject = data.getJSONObject("abx:gf:fcm");
        } catch (JSONException e) {
            AbxLog.e("Selvedex push data don't exist!", e, true);
            return;
        }

        String key = "";

        try {
            // All four tracking values are required and are assigned in order, so a failure keeps
            // the ones already read. For example, a payload lacking cycle_time keeps campaignId,
            // campaignRevisionNo and stepId but gets no display fields.
            campaignId = jsonObject.getString("abx:gf:campaign_id");
            campaignRevisionNo = jsonObject.getInt("abx:gf:campaign_revision_no");
            stepId = jsonObject.getString("abx:gf:step_id");
            cycleTime = jsonObject.getString("abx:gf:cycle_time");
        } catch (JSONException e) {
            AbxLog.e("Selvedex push tracking parameters don't exist!", e, true);
            return;
        }

        try {
            // From here each optional key is read only when PushUtils.hasValue accepts it. A type
            // mismatch on any of them jumps to the outer catch and skips the remaining keys.
            key = "deep_link_url";
            if (PushUtils.hasValue(key, jsonObject))
                deeplinkUrl = jsonObject.getString(key);

            key = "deep_link_json";
            if (PushUtils.hasValue(key, jsonObject)) {
                try {
                    // A bad deep_link_json is only logged as a warning, so unlike the other keys
                    // it does not stop the rest of the parse.
                    deeplinkJson = jsonObject.getJSONObject(key);
                } catch (JSONException e) {
                    AbxLog.w("deepLinkJson parsing error", false);
                }
            }

            key = "notification_id";
            if (PushUtils.hasValue(key, jsonObject))
                notificationId = jsonObject.getInt(key);

            key = "gen_while_run";
            if (PushUtils.hasValue(key, jsonObject))
                genWhileRun = jsonObject.getBoolean(key);

            key = "gen_vibe";
            if (PushUtils.hasValue(key, jsonObject))
                genVibe = jsonObject.getBoolean(key);

            key = "gen_sound";
            if (PushUtils.hasValue(key, jsonObject))
                genSound = jsonObject.getBoolean(key);

            key = "alert";
            if (PushUtils.hasValue(key, jsonObject)) {
                parseAlert(jsonObject.optJSONObject(key));
            }

            // custom_alert is parsed after alert, so any field present in both ends up with the
            // custom_alert value. The block used is chosen by PushUtils.getPushData from the
            // device language.
            key = "custom_alert";
            if (PushUtils.hasValue(key, jsonObject)) {
                JSONObject customAlert = jsonObject.optJSONObject(key);
                String nowLanguage = CommonUtils.getLanguage(context);
                AbxLog.d("Notification setting default language : " + nowLanguage, false);
                parseAlert(PushUtils.getPushData(nowLanguage, customAlert, jsonObject));
            }

            // When no alert supplied a title, the app name is used instead. This step is skipped
            // if an earlier read threw.
            if (CommonUtils.isNullOrEmpty(title))
                title = PushUtils.getAppName(context);

        } catch (JSONException e) {
            AbxLog.e("Selvedex push data parsing error", e, true);
        }

    }

    /**
     * Gives the same result as isOpenPushEventParamAvailable. Display fields are not checked, so a
     * message with no title or body still counts as available.
     */
    public boolean isAvailable() {
        if (!isOpenPushEventParamAvailable()) {
            return false;
        }

        return true;
    }

    public boolean isOpenPushEventParamAvailable() {
        // Only the three string parameters must be non-empty; campaignRevisionNo is not checked,
        // so 0 passes.
        if (CommonUtils.isNullOrEmpty(campaignId)
                || CommonUtils.isNullOrEmpty(stepId)
                || CommonUtils.isNullOrEmpty(cycleTime))
            return false;

        return true;
    }

    /**
     * Uses the same key names that parseRemoteData reads, so this output has the shape of the
     * tracking block in an incoming payload.
     */
    public JSONObject toOpenPushEventParamJson() {
        JSONObject params = new JSONObject();
        try {
            params.put("abx:gf:campaign_id", campaignId)
                    .put("abx:gf:step_id", stepId)
                    .put("abx:gf:campaign_revision_no", campaignRevisionNo)
                    .put("abx:gf:cycle_time", cycleTime);
        } catch (JSONException e) {
            AbxLog.e(e, true);
        }
        return params;
    }

    /**
     * Notification을 세팅하기 위해서 NotificationData를 사전에 Parsing한다.
     *
     * @param remoteMessage Firebase Cloud Messaging이 수신한 데이터
     */
    public NotificationProperties(Context context, RemoteMessage remoteMessage) {
        // A null message leaves a blank object instead of throwing; isAvailable then returns
        // false.
        if (remoteMessage == null) {
            AbxLog.e("remoteMessage is null", true);
            return;
        }

        // The FCM data map is turned into a Bundle, and only its "abx:gf:fcm" string is used.
        Bundle bundle = CommonUtils.convertToBundle(remoteMessage.getData());
        String remotePushRaw = bundle.getString("abx:gf:fcm");

        if (CommonUtils.isNullOrEmpty(remotePushRaw)) {
            AbxLog.w("ERROR :: notification properties is empty", false);
            return;
        }

        JSONObject remotePushJson = null;
        try {
            // Invalid JSON in that string ends construction with all fields at their defaults.
            remotePushJson = new JSONObject(remotePushRaw);
        } catch (JSONException e) {
            AbxLog.e("Selvedex push data don't exist!", e, true);
            return;
        }

        JSONObject remotePushPayload = new JSONObject();
        try {
            // The payload is wrapped again under "abx:gf:fcm" because parseRemoteData looks for it
            // nested at that key.
            remotePushPayload.put("abx:gf:fcm", remotePushJson);
            AbxLog.i("remotePushPayload: " + remotePushPayload.toString(), true);
        } catch (JSONException e) {
            AbxLog.e(e, true);
        }

        // parse data
        parseRemoteData(context, remotePushPayload);
    }

    /**
     * Notification을 세팅하기 위해서 NotificationData를 사전에 Parsing한다.
     *
     * @param bundle Firebase Cloud Messaging이 수신한 데이터
     */
    public NotificationProperties(Context context, Bundle bundle) {
        if (CommonUtils.isNullOrEmpty(bundle)) {
            AbxLog.e("bundle is empty", false);
            return;
        }
        String remotePushRaw = bundle.getString("abx:gf:fcm");

        if (CommonUtils.isNullOrEmpty(remotePushRaw)) {
            AbxLog.w("ERROR :: notification properties is empty", false);
            return;
        }

        JSONObject payload = new JSONObject();

        try {
            // A JSON error here does not return early. The empty payload is still passed on, and
            // parseRemoteData then logs the missing key and returns.
            JSONObject notificationProperties = new JSONObject(remotePushRaw);
            payload.put("abx:gf:fcm", notificationProperties);
            AbxLog.i("remotePushPayload: " + payload.toString(), true);
        } catch (JSONException e) {
            AbxLog.e(e, true);
        }

        parseRemoteData(context, payload);
    }

    /**
     * @param data JSON Object로 꾸며서 오는 Data
     */
    public NotificationProperties(Context context, JSONObject data) {
        // The object is passed as is, so it must already contain the "abx:gf:fcm" wrapper. A null
        // here throws from parseRemoteData, since only JSONException is caught there.
        parseRemoteData(context, data);
    }

    /**
     * Sets only the tracking parameters, so a payload can be built without a message; display
     * fields stay empty.
     */
    public NotificationProperties(String campaignId, int campaignRevisionNo, String stepId, String cycleTime) {
        this.campaignId = campaignId;
        this.campaignRevisionNo = campaignRevisionNo;
        this.stepId = stepId;
        this.cycleTime = cycleTime;
    }

    public final void parseAlert(JSONObject data) {
        // Fields are filled only for keys that are present, and absent keys keep what an earlier
        // call set. This lets custom_alert override just some fields from alert. Any exception is
        // logged and the later keys are skipped.
        if (data == null || data.length() == 0) {
            AbxLog.d("JSONObject is empty", true);
            return;
        }

        String key = "";

        try {
            key = "title";
            if (PushUtils.hasValue(key, data))
                title = data.getString(key);

            key = "body";
            if (PushUtils.hasValue(key, data))
                body = data.getString(key);

            key = "big_text_title";
            if (PushUtils.hasValue(key, data))
                bigTextTitle = data.getString(key);

            key = "big_text_body";
            if (PushUtils.hasValue(key, data))
                bigTextBody = data.getString(key);

            key = "img";
            if (PushUtils.hasValue(key, data))
                imageUrl = data.getString(key);

            key = "summary_text";
            if (PushUtils.hasValue(key, data))
                summaryText = data.getString(key);

            key = "large_icon";
            if (PushUtils.hasValue(key, data))
                largeIconUrl = data.getString(key);

        } catch (Exception e) {
            AbxLog.e(e, true);
        }
    }

    /**
     * Lists every field on its own line for logging.
     */
    @Override
    public String toString() {
        return "AbxRemotePushModel{" +
                "\n title='" + title + '\'' +
                ",\n body='" + body + '\'' +
                ",\n bigTextTitle='" + bigTextTitle + '\'' +
                ",\n bigTextBody='" + bigTextBody + '\'' +
                ",\n summaryText='" + summaryText + '\'' +
                ",\n imageUrl='" + imageUrl + '\'' +
                ",\n largeIconUrl='" + largeIconUrl + '\'' +
                ",\n genWhileRun=" + genWhileRun +
                ",\n genVibe=" + genVibe +
                ",\n genSound=" + genSound +
                ",\n deeplinkUrl='" + deeplinkUrl + '\'' +
                ",\n deeplinkJson=" + deeplinkJson +
                ",\n campaignId='" + campaignId + '\'' +
                ",\n campaignRevisionNo=" + campaignRevisionNo +
                ",\n stepId='" + stepId + '\'' +
                ",\n cycleTime='" + cycleTime + '\'' +
                ",\n notificationId=" + notificationId +
                "\n}";
    }

}
