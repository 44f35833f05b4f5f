/*
 * Process-wide SDK object and its configuration step. Builder.build writes each given setting into
 * the SDK's preferences and config helpers, then creates or fetches the singleton and may start
 * MQTTService. The instance methods read or write the same stored values through DataKeyUtil,
 * TMSUtil and TMSDB, so they work whether or not build ran in this process. Because build stores
 * settings before the service-start check, the MQTT flag it was just given is the one tested.
 */
package com.tms.sdk;

import android.content.Context;
import android.content.Intent;

import com.tms.sdk.common.util.BadgeConfig;
import com.tms.sdk.common.util.CLog;
import com.tms.sdk.common.util.DataKeyUtil;
import com.tms.sdk.common.util.DefaultDialogConfig;
import com.tms.sdk.common.util.NetworkConfig;
import com.tms.sdk.common.util.NotificationConfig;
import com.tms.sdk.common.util.TMSUtil;
import com.tms.sdk.db.TMSDB;
import com.tms.sdk.push.PushReceiver;
import com.tms.sdk.push.mqtt.MQTTService;

import java.util.ArrayList;

/**
 * The SDK's entry: TMS.Builder stores the app's settings; getInstance gives the consent flags, the
 * push token and the message box.
 */
public class TMS implements ITMSConsts {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static TMS instance;
    private final Context context;

    private TMS(Context context) {
        // The application context is kept so the singleton does not hold an Activity or Service
        // beyond its life.
        this.context = context.getApplicationContext();
    }

    /**
     * synchronized, so concurrent first calls create one instance. The context passed to later
     * calls is ignored.
     */
    public static synchronized TMS getInstance(Context context) {
        if (instance == null) {
            instance = new TMS(context);
        }
        return instance;
    }

    /** "Y"/"N" as the server last gave it (deviceCert, setConfig). */
    public String getNotiFlag() {
        // Login and Logout also write this key, so the value is whichever of these calls stored
        // last.
        return DataKeyUtil.getDBKey(context, "noti_flag");
    }

    public String getMktFlag() {
        return DataKeyUtil.getDBKey(context, "mkt_flag");
    }

    public String getPushToken() {
        return TMSUtil.getGCMToken(context);
    }

    public void setPushToken(String token) {
        TMSUtil.setRegistrationId(context, token);
    }

    /** Ids of the stored messages read (true) or not read yet (false). */
    public ArrayList<String> findMsgsByReadYN(boolean read) {
        // The boolean becomes the read_yn value: true maps to "Y" and false to "N".
        return TMSDB.getInstance(context).findMsgsByReadYN(read ? "Y" : "N");
    }

    /** Sets the launcher badge to 0; with clearNotifications also removes the posted notifications. */
    public void clearLauncherBadgeValue(boolean clearNotifications) {
        // Explicit intent to PushReceiver. The badge reset itself happens in that receiver when it
        // handles the action and extras.
        Intent intent = new Intent(context, PushReceiver.class);
        intent.setAction("pushreceiver.badge.action");
        intent.putExtra("pushreceiver.badge.type", 4);
        intent.putExtra("pushreceiver.badge.extra", clearNotifications);
        context.sendBroadcast(intent);
    }

    public static class Builder {
        /**
         * Boxed Boolean and nullable fields mean "not set"; build skips those, so earlier stored
         * values remain.
         */
        private Boolean debugEnabled;
        private String debugTag;
        private Boolean privateEnabled;
        private String privateTcpUrl;
        private String privateSslUrl;
        private String firebaseSenderId;
        private String serverAppKey;
        private String serverUrl;
        private NotificationConfig notificationConfig;
        private NetworkConfig networkConfig;
        private BadgeConfig badgeConfig;
        private DefaultDialogConfig defaultDialogConfig;

        public Builder setDebugEnabled(boolean value) { debugEnabled = value; return this; }
        public Builder setDebugTag(String value) { debugTag = value; return this; }
        public Builder setPrivateEnabled(boolean value) { privateEnabled = value; return this; }

        /**
         * build hands these to setMqttServerUrls in the order ssl, tcp, the reverse of this
         * method's parameters. Giving one of them is enough for both to be written, the other as
         * null.
         */
        public Builder setPrivateServerUrl(String tcpUrl, String sslUrl) {
            privateTcpUrl = tcpUrl;
            privateSslUrl = sslUrl;
            return this;
        }

        public Builder setFirebaseSenderId(String value) { firebaseSenderId = value; return this; }
        public Builder setServerAppKey(String value) { serverAppKey = value; return this; }
        public Builder setServerUrl(String value) { serverUrl = value; return this; }
        public Builder setNotificationConfig(NotificationConfig value) { notificationConfig = value; return this; }
        public Builder setNetworkConfig(NetworkConfig value) { networkConfig = value; return this; }
        public Builder setBadgeConfig(BadgeConfig value) { badgeConfig = value; return this; }
        public Builder setDefaultDialogConfig(DefaultDialogConfig value) { defaultDialogConfig = value; return this; }

        /**
         * Stores every setting given, then starts the private (MQTT) connection when it is enabled
         * and the server allowed it at the last device certification.
         */
        public TMS build(Context context) {
            // Null-checked settings are left unchanged when the builder did not set them.
            if (debugEnabled != null) CLog.setDebugEnabled(debugEnabled);
            if (debugTag != null) CLog.setTag(debugTag);
            if (privateEnabled != null) TMSUtil.setMqttFlag(context, privateEnabled);
            if (privateTcpUrl != null || privateSslUrl != null) {
                TMSUtil.setMqttServerUrls(context, privateSslUrl, privateTcpUrl);
            }
            // Unlike the settings above, the sender id and the server URL are written even when
            // not set, so a build without them passes null.
            TMSUtil.setGcmProjectId(context, firebaseSenderId);
            if (serverAppKey != null) TMSUtil.setAppKey(context, serverAppKey);
            TMSUtil.setServerUrl(context, serverUrl);
            if (notificationConfig != null) notificationConfig.apply(context);
            if (networkConfig != null) networkConfig.apply(context);
            if (badgeConfig != null) badgeConfig.apply(context);

            TMS tms = getInstance(context);
            // Both flags must be exactly "Y". For example, privateEnabled true with a stored
            // private flag of "N" starts nothing. Putting the literal first also copes with a null
            // flag.
            if ("Y".equals(TMSUtil.getMqttFlag(context)) && "Y".equals(TMSUtil.getPrivateFlag(context))) {
                context.startService(new Intent(context, MQTTService.class));
            }
            return tms;
        }
    }
}
