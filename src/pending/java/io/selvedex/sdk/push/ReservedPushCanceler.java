/*
 * Cancels a reserved push. It rebuilds the broadcast PendingIntent from the action, receiver
 * class, request code and flags, and hands it to AlarmManager.cancel, which matches pending alarms
 * by those values. It then deletes the event's row, keyed by the same request code, from the push
 * event table. Any exception is logged and swallowed.
 */
package io.selvedex.sdk.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.igaworks.v2.core.push.notification.AbxPushReceiver;

import io.selvedex.sdk.component.AbxLog;

public abstract class ReservedPushCanceler {

    public static void cancelReservedPush(Context context, int requestCode,
                                     PushEventHolder pushEventHolder) {
        try {
            AbxLog.d("Cancel reserved push :: event Id = " + requestCode,
                    false);
            Intent intent = new Intent(
                    "com.igaworks.v2.core.pushServiceImplement.CLIENT_PUSH_RECEIVE");
            intent.setClass(context, AbxPushReceiver.class);

            // The request code doubles as the event id, so the alarm and the table row are
            // addressed by the same number.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                    requestCode, intent, PushUtils.getPendingIntentFlags(context));
            AlarmManager alarmManager = (AlarmManager) context
                    .getSystemService(Context.ALARM_SERVICE);

            alarmManager.cancel(pendingIntent);

            PushEventTable pushEventTable = (PushEventTable) pushEventHolder.table;
            long insertReturn;
            // Locks on the table instance so the delete does not interleave with other code that
            // synchronizes on the same table.
            synchronized (pushEventTable) {
                insertReturn = pushEventTable.deleteRecord(requestCode);
            }
            // A result of -1 marks a failed delete; it is logged but not retried.
            if(insertReturn == -1) {
                AbxLog.e("Failed to delete record form push evt table", true);
            }
        } catch (Exception e) {
            AbxLog.e(e, true);
        }
    }

}
