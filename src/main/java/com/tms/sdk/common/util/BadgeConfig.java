/*
 * Collects optional badge switches through the nested Builder and writes only the chosen ones into
 * the SDK's settings when apply runs. Each field is a boxed Boolean, so null means "not chosen"
 * and leaves the stored setting untouched.
 */
package com.tms.sdk.common.util;

import android.content.Context;

/**
 * Notification-dot and launcher badge behaviour; stored by TMS.Builder.build.
 */
public class BadgeConfig {
    private Boolean notificationBadge;
    private Boolean launcherBadge;
    private Boolean launcherBadgeAutoUpdate;
    private Boolean launcherBadgeAutoClear;

    private BadgeConfig() {
    }

    /**
     * Each non-null switch goes to its TMSUtil setter. A Builder call never made leaves that
     * stored setting as it was.
     */
    public void apply(Context context) {
        if (notificationBadge != null) TMSUtil.setNotiOBadge(context, notificationBadge);
        if (launcherBadge != null) TMSUtil.setLauncherBadgeEnabled(context, launcherBadge);
        if (launcherBadgeAutoUpdate != null) TMSUtil.setLauncherBadgeAutoUpdateEnabled(context, launcherBadgeAutoUpdate);
        if (launcherBadgeAutoClear != null) TMSUtil.setLauncherBadgeAutoClearEnabled(context, launcherBadgeAutoClear);
    }

    public static class Builder {
        private final BadgeConfig config = new BadgeConfig();

        public Builder setNotificationBadgeEnabled(boolean value) { config.notificationBadge = value; return this; }
        public Builder setLauncherBadgeEnabled(boolean value) { config.launcherBadge = value; return this; }
        public Builder setLauncherBadgeAutoUpdateEnabled(boolean value) { config.launcherBadgeAutoUpdate = value; return this; }
        public Builder setLauncherBadgeAutoClearEnabled(boolean value) { config.launcherBadgeAutoClear = value; return this; }

        /**
         * Returns the single instance the Builder holds, so setter calls made after create still
         * change it.
         */
        public BadgeConfig create() {
            return config;
        }
    }
}
