/*
 * Adds an expanded big-text layout to the base push notification. It uses the title, big text and
 * summary that the base constructor parsed from the push, and sets the style on the builder that
 * constructor created.
 */
package io.selvedex.sdk.notification;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;

import io.selvedex.sdk.push.PushUtils;
import io.selvedex.sdk.utils.CommonUtils;
import io.selvedex.sdk.push.PushEventHolder;

public final class BigTextNotificationBuilder extends PushNotificationBuilder
{
    public BigTextNotificationBuilder(Context context, Intent intent, PushEventHolder pushData)
    {
        super(context, intent, pushData);

        Notification.BigTextStyle bigTextNotification = new Notification.BigTextStyle();

        bigTextNotification.setBigContentTitle(PushUtils.htmlToSpanned(this.bigContentTitle));

        // If no big title came with the push, the collapsed title is used instead, overriding the
        // call above.
        if(CommonUtils.isNullOrEmpty(this.bigContentTitle))
        {
            bigTextNotification.setBigContentTitle(PushUtils.htmlToSpanned(this.title));
        }

        // Big text and summary are applied only when present; otherwise the style keeps its own
        // defaults.
        if(CommonUtils.isNullOrEmpty(this.bigText) == false)
        {
            bigTextNotification.bigText(PushUtils.htmlToSpanned(this.bigText));
        }

        if(CommonUtils.isNullOrEmpty(this.summaryText) == false)
        {
            bigTextNotification.setSummaryText(PushUtils.htmlToSpanned(this.summaryText));
        }

        this.builder.setStyle(bigTextNotification);
    }
}
