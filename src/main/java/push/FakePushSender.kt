package push

import android.content.Context
import android.content.Intent
import org.json.JSONObject

/**
 * Hands a text push made here to the push SDK's receiver (PushReceiver), the way a message from the
 * private push connection arrives: the SDK then posts it as a notification.
 */
class FakePushSender(private val context: Context) {

    /** [toSelf] keeps the broadcast inside this app. */
    fun send(message: String, toSelf: Boolean) {
        val payload = JSONObject()
            .put("i", "fake-" + System.currentTimeMillis())
            .put("notiTitle", context.applicationInfo.loadLabel(context.packageManager).toString())
            .put("notiMsg", message)
            .put("msgType", "T")
        val intent = Intent("org.mosquitto.android.mqtt.MSGRECVD")
            .addCategory(context.packageName)
            .putExtra("org.mosquitto.android.mqtt.MSG", payload.toString())
        if (toSelf) {
            intent.setPackage(context.packageName)
        }
        context.sendBroadcast(intent)
    }
}
