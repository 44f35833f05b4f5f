/*
 * Records notification display choices through the nested Builder and, in apply, writes each
 * chosen one into the SDK's settings. Most go through TMSUtil setters, while ring, vibrate and
 * popup are stored as "Y"/"N" strings under DataKeyUtil keys. Every field is boxed or a reference,
 * so null means not chosen and apply leaves that stored value alone. create returns the Builder's
 * single instance, so setter calls made after it still change the config.
 */
package com.tms.sdk.common.util;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * How received pushes are shown; stored by TMS.Builder.build into the SDK's settings.
 */
public class NotificationConfig {
    private Integer color;
    private Boolean expandable;
    private Boolean ring;
    private Boolean vibrate;
    private Boolean groupable;
    private Boolean stackable;
    private Boolean wakeLockScreen;
    private Bitmap largeIcon;
    private String clickAction;
    private Class<?> clickActivity;
    private Class<?> popupActivity;
    private Boolean showPopup;
    private Boolean showPopupOnLockScreen;
    private Boolean showThumbnail;
    private Boolean showLargeIconWhenExpanded;
    private String channelName;

    private NotificationConfig() {
    }

    public void apply(Context context) {
        if (color != null) TMSUtil.setNotiBackColor(context, color);
        if (expandable != null) TMSUtil.setBigTextMode(context, expandable);
        // Stored as "Y" or "N" under "ring_flag". Vibrate and showPopup follow the same form under
        // "vibe_flag" and "alert_flag".
        if (ring != null) DataKeyUtil.setDBKey(context, "ring_flag", ring ? "Y" : "N");
        if (vibrate != null) DataKeyUtil.setDBKey(context, "vibe_flag", vibrate ? "Y" : "N");
        if (groupable != null) TMSUtil.setNotiGroupFlag(context, groupable);
        if (stackable != null) TMSUtil.setNotificationStackable(context, stackable);
        if (wakeLockScreen != null) TMSUtil.setScreenWakeupEnabled(context, wakeLockScreen);
        if (largeIcon != null) TMSUtil.saveLargeIconBitmap(context, largeIcon);
        // The action and class are stored together only when a class was given. An action without
        // a class is dropped, and a null action with a class is passed on as null.
        if (clickActivity != null) {
            TMSUtil.setNotificationClickActivityAction(context, clickAction);
            TMSUtil.setNotificationClickActivityClass(context, clickActivity);
        }
        if (popupActivity != null) TMSUtil.setPushPopupActivity(context, popupActivity);
        // showPopup and showPopupOnLockScreen are always set together by setShowPopupActivity, so
        // both are either null or set.
        if (showPopup != null) DataKeyUtil.setDBKey(context, "alert_flag", showPopup ? "Y" : "N");
        if (showPopupOnLockScreen != null) TMSUtil.setShowOnLockScreen(context, showPopupOnLockScreen);
        if (showThumbnail != null) TMSUtil.setNotificationShowThumbnail(context, showThumbnail);
        if (showLargeIconWhenExpanded != null) TMSUtil.setNotificationShowLargeIconWhenExpanded(context, showLargeIconWhenExpanded);
        if (channelName != null) TMSUtil.setNotificationChannelName(context, channelName);
    }

    public static class Builder {
        private final NotificationConfig config = new NotificationConfig();

        public Builder setColor(int color) { config.color = color; return this; }
        public Builder setExpandable(boolean value) { config.expandable = value; return this; }
        public Builder setRing(boolean value) { config.ring = value; return this; }
        public Builder setVibrate(boolean value) { config.vibrate = value; return this; }
        public Builder setGroupable(boolean value) { config.groupable = value; return this; }
        public Builder setStackable(boolean value) { config.stackable = value; return this; }
        public Builder setWakeLockScreen(boolean value) { config.wakeLockScreen = value; return this; }
        /**
         * Only the reference is held here; apply hands the bitmap to TMSUtil.saveLargeIconBitmap.
         */
        public Builder setLargeIcon(Bitmap bitmap) { config.largeIcon = bitmap; return this; }

        /**
         * Sets both click fields in one call, because apply takes a non-null activity as the sign
         * that both were chosen.
         */
        public Builder setActivityToMoveWhenClick(String action, Class<?> activity) {
            config.clickAction = action;
            config.clickActivity = activity;
            return this;
        }

        public Builder setPopupActivity(Class<?> activity) { config.popupActivity = activity; return this; }

        /**
         * Both flags are recorded even when show is false, and apply stores them under separate
         * settings.
         */
        public Builder setShowPopupActivity(boolean show, boolean onLockScreen) {
            config.showPopup = show;
            config.showPopupOnLockScreen = onLockScreen;
            return this;
        }

        public Builder setShowThumbnail(boolean value) { config.showThumbnail = value; return this; }
        public Builder setShowLargeIconWhenExpanded(boolean value) { config.showLargeIconWhenExpanded = value; return this; }
        public Builder setChannelName(String name) { config.channelName = name; return this; }

        public NotificationConfig create() {
            return config;
        }
    }
}
