/*
 * Treats a push message as an uninstall-tracking notification when its data payload contains the
 * key "airbridge-uninstall-tracking", whatever the key's value.
 */
package co.ab180.airbridge.internal.module.api;

import com.google.firebase.messaging.RemoteMessage;

public final class FirebaseUninstallChecker implements UninstallChecker {

    @Override
    public boolean isUninstallTrackingNotification(RemoteMessage remoteMessage) {
        return remoteMessage.getData().containsKey("airbridge-uninstall-tracking");
    }

}
