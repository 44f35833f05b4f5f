/*
 * Restarts the private push connection on the force-start action: stopping the service closes its
 * client, and the new start connects afresh.
 */
package com.tms.sdk.push.mqtt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * "MQTT.FORCE_START": drops the private connection and opens it again.
 */
public class RestartReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if ("MQTT.FORCE_START".equals(intent.getAction())) {
            context.stopService(new Intent(context, MQTTService.class));
            context.startService(new Intent(context, MQTTService.class));
        }
    }
}
