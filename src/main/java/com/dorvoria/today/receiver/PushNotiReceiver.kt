/*
 * Lets the push SDK's receiver handle each broadcast first, logs its action, then calls
 * FakePushSender.send when the action begins with the SDK prefix, case ignored.
 */
package com.dorvoria.today.receiver

import android.content.Context
import android.content.Intent
import com.tms.sdk.push.NotificationReceiver
import push.FakePushSender
import logging.TreeLogger

class PushNotiReceiver : NotificationReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        val action = intent.action
        TreeLogger.log("PUSH NOTIFICATION ACTION : $action")
        if (action != null && action.startsWith("com.tms.sdk.push", true)) {
            FakePushSender(context).send("fake", true)
        }
    }
}
