/*
 * Turns a received push intent into a shown system notification. It reads the payload from the
 * intent extras, picks a style (big picture, big text or plain) from what the payload holds, and
 * posts the result through NotificationManager. Two payload shapes are handled: a JSON string from
 * the messaging receive actions, and style-keyed extras from the client push action. Any other
 * action, a failed parse or an unmatched style leaves no builder, so the task only logs. Each
 * builder receives the same context, the same intent and the push event holder taken from the
 * handler.
 */
package io.selvedex.sdk.push;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import io.selvedex.sdk.callback.RepositoryImpl;
import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.image.BitmapSource;
import io.selvedex.sdk.notification.BigPictureNotificationBuilder;
import io.selvedex.sdk.notification.BigTextNotificationBuilder;
import io.selvedex.sdk.notification.PushNotificationBuilder;
import io.selvedex.sdk.notification.BigPictureProperties;
import io.selvedex.sdk.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only the three references given to the constructor, so each instance handles exactly one
 * intent.
 */
public final class PushNotificationTask implements Runnable {
    public final RepositoryImpl pushHandler;
    public final Context context;
    public final Intent intent;

    public PushNotificationTask(RepositoryImpl pushHandler, Context context, Intent intent) {
        this.pushHandler = pushHandler;
        this.context = context;
        this.intent = intent;
    }

    @Override
    public final void run() {
        final Context context = this.context;
        final Intent intent = this.intent;
        // The holder is read from the handler when the task runs, not in the constructor, so the
        // builders get whatever the handler holds at run time.
        final PushEventHolder pushManager = pushHandler.pushManager;

        String action = intent.getAction();
        // Stays null unless a branch below picks a style; the final check treats null as nothing
        // to show.
        PushNotificationBuilder notificationBuilder = null;

        // Both receive actions share one path, and the payload is a JSON string under a single
        // extra key.
        if ("com.google.android.c2dm.intent.RECEIVE".equals(action) || "com.google.android.fcm.intent.RECEIVE".equals(action)) {
            String fcm = intent.getExtras().getString("abx:gf:fcm");

            try {
                JSONObject abxFcm = new JSONObject(fcm);
                // optJSONObject yields null when the key is missing or is not an object, so alert
                // and custom_alert may each be null when they are passed on below.
                JSONObject abxAlert = abxFcm.optJSONObject("alert");
                JSONObject abxCustomAlert = abxFcm.optJSONObject("custom_alert");

                String deviceLang = CommonUtils.getLanguage(context);
                AbxLog.d("Notification setting default language : " + deviceLang, false);

                // The device language is passed along so the helper can pick the text for it; the
                // resulting object is what the style checks below read.
                JSONObject data = PushUtils.getPushData(deviceLang, abxCustomAlert, abxFcm);

                // A non-null bitmap is the only thing that selects the big-picture style in this
                // branch; the loader gets both the raw alert and the localized data.
                Bitmap image = PushImageLoader.loadImage(context, abxAlert, data);
                if (image != null) {
                    notificationBuilder = new BigPictureNotificationBuilder(context, intent, pushManager, image);
                } else {
                    String bigText = "";
                    if (data.has("big_text_body")) {
                        // A key that is present still counts as empty when the helper reports no
                        // value or the string is empty. For example, {"big_text_body": ""} leaves
                        // bigText empty and falls through to the plain builder.
                        if (!PushUtils.hasValue("big_text_body", data) || CommonUtils.isNullOrEmpty(data.optString("big_text_body"))) {
                            bigText = "";
                        } else {
                            bigText = data.optString("big_text_body");
                        }
                    }

                    if (!CommonUtils.isNullOrEmpty(bigText)) {
                        notificationBuilder = new BigTextNotificationBuilder(context, intent, pushManager);
                    } else {
                        notificationBuilder = new PushNotificationBuilder(context, intent, pushManager);
                    }
                }
            } catch (Exception e) {
                AbxLog.w("ERROR::Can't create JSON Object from received data", e, false);
            }
        } else if ("com.igaworks.v2.core.pushServiceImplement.CLIENT_PUSH_RECEIVE".equals(action)) {
            String pushStyle = intent.getExtras().getString("style");

            // A missing or empty style ends this branch with no builder.
            if (CommonUtils.isNullOrEmpty(pushStyle)) {
                AbxLog.d("style is empty", false);
            } else {
                Bitmap bigPictureImage = null;
                if ("BIG_PICTURE_STYLE".equals(pushStyle)) {
                    String bigPicturePushPropertiesJSONString = intent.getExtras().getString("bigPictureProperties");

                    BigPictureProperties bigPictureProperties = new BigPictureProperties();
                    // Only BIG_PICTURE_STYLE reads properties. A remote URL takes priority over a
                    // bundled drawable, and a resource id of 0 means no drawable.
                    try {
                        JSONObject jsonObject = new JSONObject(bigPicturePushPropertiesJSONString);
                        bigPictureProperties = bigPictureProperties.setFromJSONObject(jsonObject);

                        String url = bigPictureProperties.getBigPictureUrl();
                        if (!CommonUtils.isNullOrEmpty(url)) {
                            BitmapSource imageLoader = new BitmapSource(context);
                            bigPictureImage = imageLoader.loadBitmap(url, 1038, 519, 0);
                        } else { // load image from resource
                            int drawableResourceId = bigPictureProperties.getResourceId();
                            if (drawableResourceId != 0) {
                                BitmapSource imageLoader = new BitmapSource(context);
                                bigPictureImage = imageLoader.loadDrawableBitmap(drawableResourceId, 256, 256);
                            }
                        }
                    } catch (JSONException e) {
                        AbxLog.e("ERROR :: bigPicturePushProperties parsing is failed", false);
                    }
                }

                // With no bitmap, every non-empty style falls back to big text, including a
                // big-picture request whose image failed to load.
                if (bigPictureImage == null) {
                    notificationBuilder = new BigTextNotificationBuilder(context, intent, pushManager);
                } else {
                    if("BIG_TEXT_STYLE".equals(pushStyle)) {
                        notificationBuilder = new BigTextNotificationBuilder(context, intent, pushManager);
                    }else if("BIG_PICTURE_STYLE".equals(pushStyle)) {
                        notificationBuilder = new BigPictureNotificationBuilder(context, intent, pushManager, bigPictureImage);
                    }else {
                        AbxLog.d("Doesn't match with local notification style", false);
                    }
                }
            }
        }

        if (notificationBuilder == null) {
            AbxLog.d("pushStyle is null", false);
        } else {
            // NotificationManager.notify replaces any notification already shown under the same
            // id, so the builder's id decides whether this push stacks or overwrites.
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            int id = notificationBuilder.notificationId;
            notificationManager.notify(id, notificationBuilder.getNotification());

            AbxLog.d("showNotification id: " + id, false);
        }
    }
}
