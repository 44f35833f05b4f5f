/*
 * Makes the web view visible and frontmost, gives it focus and marks the message as shown. Unless
 * the show request was animated, it then records an impression event through the request's
 * handler. With no web view it clears inProgress and isShown and stops.
 */
package io.selvedex.sdk.inappmessage;

import android.app.Activity;
import android.view.View;

import io.selvedex.sdk.bridge.InAppShowRequest;
import io.selvedex.sdk.bridge.InAppWebView;
import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.domain.model.DfnInAppMessage;
import io.selvedex.sdk.payload.EventRecord;
import io.selvedex.sdk.utils.CommonUtils;

import java.util.HashMap;
import java.util.Map;

public final class LoadCompleteRunnable implements Runnable {
    public final InAppMessageViewWrapper owner;

    public LoadCompleteRunnable(final InAppMessageViewWrapper owner, final Activity activity) {
        this.owner = owner;
    }

    @Override
    public void run() {
        AbxLog.d("InAppMessageViewWrapper loadComplete. " + System.currentTimeMillis(), true);

        if (CommonUtils.isNull(this.owner.contentView)) {
            AbxLog.e("InAppMessageViewWrapper loadComplete failed. ", true);
            InAppMessageManagerHolder.instance.inProgress.set(false);
            InAppMessageManagerHolder.instance.isShown.set(false);
            return;
        }

        this.owner.contentView.setVisibility(View.VISIBLE);
        // bringToFront makes it the last child of its parent, so it draws over views added after
        // it.
        this.owner.contentView.bringToFront();
        this.owner.contentView.invalidate();
        this.owner.contentView.requestLayout();

        final InAppWebView webView = owner.contentView;

        // Each listed type and a null type get the same focus call; an unlisted type gets no focus
        // request.
        if (CommonUtils.isNull(this.owner.inAppMessage.getType())) {
            InAppMessageViewWrapper.requestFocusInTouchMode(webView);
        } else {
            switch (this.owner.inAppMessage.getType()) {
                case "sticky_banner":
                    InAppMessageViewWrapper.requestFocusInTouchMode(webView);
                    break;
                case "full_screen":
                    InAppMessageViewWrapper.requestFocusInTouchMode(webView);
                    break;
                case "modal":
                    InAppMessageViewWrapper.requestFocusInTouchMode(webView);
                    break;
            }
        }
        // The flags switch only after the view is visible; from here on addViewToParent refuses
        // another message because isShown is true.
        InAppMessageManagerHolder.instance.inProgress.set(false);
        InAppMessageManagerHolder.instance.isShown.set(true);

        final InAppShowRequest showParams = this.owner.showParams;
        // Precondition: show has stored a non-null request that carries a message.
        final DfnInAppMessage message = showParams.message;

        // An animated request stops here after the flags are set, so it is shown but sends no
        // impression.
        if (showParams.animated) {
            AbxLog.w("send impression is blocked because it is carried.", true);
            return;
        }

        Map<String, Object> eventParams = new HashMap<>();
        // A parse failure keeps the empty map, so the event still goes out with only the campaign
        // id and event type.
        try {
            eventParams = CommonUtils.getMapFromJSONObject(message.growthEventParam.getJson());
        } catch (Exception e) {
            // unreadable event params leave the map empty
        }

        // A campaign id already in the event params wins over the message's own id, while the
        // event type is always overwritten with impression.
        if (!eventParams.containsKey("abx:gf:campaign_id")) {
            eventParams.put("abx:gf:campaign_id", message.getCampaignId());
        }
        eventParams.put("abx:gf:event_type", "impression");

        final EventRecord eventRecord = new EventRecord("abx", "in_app_message_action",
                CommonUtils.parseValueWithDataType(eventParams, CommonUtils.FixType.PREFIX), 0L, 0L);
        showParams.handler.core.submit(10, eventRecord);
    }
}
