/*
 * Adds an expanded big-picture layout to the base push notification. The base constructor fills
 * the text fields and creates the shared builder. This constructor then stores the bitmap, builds
 * the style from those fields and sets it on that builder.
 */
package io.selvedex.sdk.notification;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import io.selvedex.sdk.push.PushUtils;
import io.selvedex.sdk.utils.CommonUtils;
import io.selvedex.sdk.push.PushEventHolder;

public final class BigPictureNotificationBuilder extends PushNotificationBuilder
{
    public BigPictureNotificationBuilder(Context context, Intent intent, PushEventHolder pushData, Bitmap bigPicture)
    {
        super(context, intent, pushData);

        this.bigPicture = bigPicture;

        Notification.BigPictureStyle bigPictureNotification = new Notification.BigPictureStyle();
        bigPictureNotification.setBigContentTitle(PushUtils.htmlToSpanned(this.bigContentTitle));

        // An empty or null big title is replaced by the collapsed title, overriding the call just
        // above.
        if(CommonUtils.isNullOrEmpty(this.bigContentTitle))
        {
            bigPictureNotification.setBigContentTitle(PushUtils.htmlToSpanned(this.title));
        }

        if(CommonUtils.isNullOrEmpty(this.summaryText) == false)
        {
            bigPictureNotification.setSummaryText(PushUtils.htmlToSpanned(this.summaryText));
        }

        // The bitmap is passed in by the caller and is not loaded or checked here.
        bigPictureNotification.bigPicture(this.bigPicture);

        this.builder.setStyle(bigPictureNotification);
    }
}
