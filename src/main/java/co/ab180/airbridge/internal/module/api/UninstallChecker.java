/*
 * Contract for deciding whether a Firebase push message is an uninstall-tracking notification.
 */
package co.ab180.airbridge.internal.module.api;

import com.google.firebase.messaging.RemoteMessage;

public interface UninstallChecker {
    boolean isUninstallTrackingNotification(RemoteMessage remoteMessage);
}
