/*
 * Handles Firebase Cloud Messaging callbacks. A message whose sender id is found inside the
 * configured project id is rebroadcast to PushReceiver; the broadcast carries the data payload as
 * JSON text and the RemoteMessage itself as extras. New tokens are stored under "registration_id",
 * and send results are only logged before the base class handles them.
 */
package com.tms.sdk.push;

import android.content.Intent;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.tms.sdk.ITMSConsts;
import com.tms.sdk.common.util.CLog;
import com.tms.sdk.common.util.DataKeyUtil;
import com.tms.sdk.common.util.TMSUtil;

import org.json.JSONObject;

public class FCMPushService extends FirebaseMessagingService implements ITMSConsts {
  private void sendNotification(RemoteMessage remoteMessage) {
    String projectId = TMSUtil.getGcmProjectId(this);
    // This is a substring test rather than equality: the configured project id string only has to
    // contain the sender value.
    if (projectId.contains(remoteMessage.getFrom())) {
      if (TMSUtil.hasReceiver(getApplicationContext(), PushReceiver.class)) {
        Intent it = new Intent(getApplicationContext(), PushReceiver.class);
        // The intent names PushReceiver by class and also carries this action and the app's
        // package as its category.
        it.setAction("com.google.android.fcm.intent.RECEIVE");
        it.addCategory(getApplication().getPackageName());
        JSONObject jsonObject = new JSONObject(remoteMessage.getData());
        // The data map is serialized to JSON text under this key, and the Parcelable RemoteMessage
        // is attached alongside it.
        it.putExtra("org.mosquitto.android.mqtt.MSG", jsonObject.toString());
        it.putExtra("remoteMessage", remoteMessage);
        sendBroadcast(it);
      } else {
        CLog.e(
            "you must declare "
                + PushReceiver.class.getCanonicalName()
                + " on your AndroidManifest.xml first");
      }
      return;
    }
    CLog.e("No Match SenderID from:" + remoteMessage.getFrom() + " set:" + projectId);
  }

  @Override
  public void onMessageReceived(RemoteMessage remoteMessage) {
    if (remoteMessage == null) {
      CLog.w("remoteMessage is null");
      return;
    }
    // Without a sender the project-id match in sendNotification cannot be made, so such messages
    // are dropped here.
    if (TextUtils.isEmpty(remoteMessage.getFrom())) {
      CLog.w("remoteMessage.getFrom() is empty");
      return;
    }
    CLog.i(
        "FCM OnMessageReceived From : "
            + remoteMessage.getFrom()
            + "\npayload : "
            + remoteMessage.getData());
    // Errors while building or sending the broadcast are printed and swallowed, so the messaging
    // callback always returns normally.
    try {
      sendNotification(remoteMessage);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onMessageSent(String msgId) {
    CLog.i("onMessageSent() " + msgId);
    super.onMessageSent(msgId);
  }

  @Override
  public void onSendError(String msgId, Exception exception) {
    CLog.i("onSendError() " + msgId + ", " + exception.toString());
    super.onSendError(msgId, exception);
  }

  @Override
  public void onNewToken(String token) {
    super.onNewToken(token);
    if (TextUtils.isEmpty(token)) {
      CLog.i("onNewToken() token is null");
    } else {
      // An empty token is only logged; a non-empty one replaces the stored registration id.
      DataKeyUtil.setDBKey(getApplicationContext(), "registration_id", token);
      CLog.i("onNewToken, registration ID = " + token);
    }
  }
}
