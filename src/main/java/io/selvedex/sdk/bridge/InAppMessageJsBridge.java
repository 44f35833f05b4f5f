/*
 * Receives JSON commands from an in-app message's web page and turns them into SDK actions. invoke
 * is the JavaScript entry point: it reads method_name and either finishes loading through
 * onLoadComplete, closes on loadFail, or routes an onClick action_type to close, dontShowMeToday,
 * deeplinkAndClose, openWebLink or weblinkAndClose. Each click handler first calls onClose with
 * its own numeric code on the shared InAppMessageManager singleton, then performs its side effect,
 * then calls trackAction. trackAction submits an in_app_message_action event through the handler's
 * SdkMarker and posts the action to NotifierHolder.notifier. The four fields are set once in the
 * constructor and never reassigned.
 */
package io.selvedex.sdk.bridge;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.webkit.JavascriptInterface;

import com.igaworks.v2.core.AdBrixRm;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.core.NotifierHolder;
import io.selvedex.sdk.domain.model.DfnInAppMessage;
import io.selvedex.sdk.enums.EnumUtils;
import io.selvedex.sdk.inappmessage.DismissCallback;
import io.selvedex.sdk.inappmessage.InAppMessageManager;
import io.selvedex.sdk.inappmessage.InAppMessageManagerHolder;
import io.selvedex.sdk.inappmessage.InAppMessageRepository;
import io.selvedex.sdk.inappmessage.InAppMessageViewWrapper;
import io.selvedex.sdk.inappmessage.LoadCompleteRunnable;
import io.selvedex.sdk.payload.EventRecord;
import io.selvedex.sdk.push.LogUtils;
import io.selvedex.sdk.push.SdkMarker;
import io.selvedex.sdk.utils.CommonUtils;

import java.lang.ref.SoftReference;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

public final class InAppMessageJsBridge {

    /**
     * Used only by dontShowMeToday to record when the campaign may be shown again.
     */
    public final InAppMessageRepository repository;

    /**
     * Supplies the renderer, web view, message type, position and animate flag read by
     * onLoadComplete, and the SdkMarker that trackAction submits events to.
     */
    public final WebInAppHandler handler;

    public final DfnInAppMessage message;

    /**
     * Used to start ACTION_VIEW activities for link actions.
     */
    public final Context context;

    public InAppMessageJsBridge(
            final Context context,
            final InAppMessageRepository manager,
            final WebInAppHandler handler,
            final DfnInAppMessage message
    ) {
        this.context = context;
        this.repository = manager;
        this.handler = handler;
        this.message = message;
    }

    /**
     * Static, so it needs only the handler. It has two independent parts: first the renderer is
     * shown or dropped, then a sticky banner may get a slide-in animation.
     */
    public static void onLoadComplete(final WebInAppHandler handler) {
        AbxLog.d("selvedexBridge:loadComplete", true);
        AbxLog.d("webViewFactory loadComplete", true);
        InAppMessageViewWrapper viewWrapper = handler.renderer;
        if (viewWrapper != null) {
            InAppMessageManager manager = InAppMessageManagerHolder.instance;
            Activity currentActivity = manager.getActivity();
            // A cleared soft reference yields null here, which then differs from any live current
            // activity and leads to the close path.
            SoftReference activityReference = manager.currentActivityRef;
            Activity messageActivity;
            if (activityReference == null) {
                messageActivity = null;
            } else {
                messageActivity = (Activity) activityReference.get();
            }
            // Compares references, so the message is only shown on the exact activity instance it
            // was prepared for.
            if (currentActivity != messageActivity) {
                AbxLog.w("InAppMessageViewWrapper activity is changed.", true);
                // Close code 10 is sent to the manager before the wrapper itself is closed, using
                // the stored activity, which may be null.
                manager.onClose(10);
                viewWrapper.close(messageActivity, true, new DismissCallback());
            } else {
                try {
                    if (viewWrapper.contentView == null) {
                        AbxLog.w("contentView is null", true);
                        // Both manager flags are reset to false, the same as in the exception path
                        // below.
                        manager.inProgress.set(false);
                        manager.isShown.set(false);
                    } else {
                        viewWrapper.hideKeypad(messageActivity);
                        // JavaScript interface calls arrive on a background thread, so showing the
                        // view is posted to the content view's UI thread queue instead of being
                        // done here.
                        viewWrapper.contentView.post(new LoadCompleteRunnable(viewWrapper, messageActivity));
                    }
                } catch (Exception e) {
                    AbxLog.e("InAppMessageViewWrapper loadComplete failed. ", e, true);
                    InAppMessageManager failedManager = InAppMessageManagerHolder.instance;
                    failedManager.inProgress.set(false);
                    failedManager.isShown.set(false);
                }
            }
        }
        // This part runs even when the handler has no renderer.
        String messageType = handler.messageType;
        if (messageType != null && messageType.equals("sticky_banner")) {
            InAppWebView webView = handler.webView;
            // The animation below is applied only when handler.animate is false.
            boolean skipAnimation = handler.animate;
            String position = handler.messagePosition;
            if (!skipAnimation) {
                try {
                    webView.clearAnimation();
                    Animation animation;
                    // slide in from the bottom or the top edge
                    if (position != null && position.equals("bottom")) {
                        // RELATIVE_TO_SELF 1.0 to 0.0 moves the banner from one full banner height
                        // below its final place up to that place over 500 ms, slowing down as it
                        // arrives.
                        animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F,
                                Animation.RELATIVE_TO_SELF, 1.0F, Animation.RELATIVE_TO_SELF, 0.0F);
                        animation.setDuration(500L);
                        animation.setInterpolator(new DecelerateInterpolator());
                    } else {
                        // Any position other than "bottom", including null, slides in from one
                        // banner height above, starting at -1.0.
                        animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F,
                                Animation.RELATIVE_TO_SELF, -1.0F, Animation.RELATIVE_TO_SELF, 0.0F);
                        animation.setDuration(500L);
                        animation.setInterpolator(new DecelerateInterpolator());
                    }
                    // The listener is given the web view so it can act on it when the animation
                    // events fire.
                    animation.setAnimationListener(new InAppAnimationListener(webView));
                    webView.setAnimation(animation);
                } catch (Exception e) {
                    // the banner stays without animation
                }
            }
        }
    }

    /**
     * Closes with code 9, then opens actionArg as an ACTION_VIEW URI. The action is tracked as
     * type 2 whether or not an activity could be started.
     */
    public final void deeplinkAndClose(String actionId, String actionArg) {
        AbxLog.d("selvedexBridge:deeplink_and_close/" + actionId + "/" + actionArg, true);

        InAppMessageManagerHolder.instance.onClose(9);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(actionArg));
        // NEW_TASK is required when the context is not an Activity, for example an application
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.log("selvedexBridge: ActivityNotFoundException, button action url was ", actionArg, true);
        }
        trackAction(actionId, actionArg, 2);
    }

    public final void dontShowMeToday(final String actionId, final String actionArg) {
        AbxLog.d("selvedexBridge:dont_show_me_today_and_close/" + actionId + "/" + actionArg, true);

        // The "EE" pattern with Locale.ENGLISH gives the short English day name, such as "Tue",
        // whatever the device language is.
        SimpleDateFormat df = new SimpleDateFormat("EE", Locale.ENGLISH);
        // Now shifted by the zone's raw offset. For example, UTC+9 adds 32,400,000 ms; daylight
        // saving is not included in a raw offset.
        long currentTimeMillis = System.currentTimeMillis() + TimeZone.getDefault().getRawOffset();

        String currentUnixTimeSeconds = df.format(System.currentTimeMillis());
        // The day name, the shifted time, the campaign id, identifier type, the AdBrixRm user id
        // and the message end time are all passed to the repository in this order.
        repository.updateUnavailableTime(message.getCampaignId(), currentUnixTimeSeconds, currentTimeMillis, message.identifierType, AdBrixRm.getUserId(), message.endDateTime);

        InAppMessageManagerHolder.instance.onClose(3);
        trackAction(actionId, actionArg, 5);
    }

    /**
     * invoke passes "" when action_id is absent, and such a close is then not tracked, because
     * tracking is skipped whenever CommonUtils.isNullOrEmpty(actionId) holds.
     */
    public final void close(final String actionId, final String actionArg) {
        AbxLog.d("selvedexBridge:close/" + actionId + "/" + actionArg, true);

        InAppMessageManagerHolder.instance.onClose(3);
        if (!CommonUtils.isNullOrEmpty(actionId)) {
            trackAction(actionId, actionArg, 1);
        }
    }

    /**
     * Differs from weblinkAndClose only in close code 8 instead of 9 and tracked type 3 instead of
     * 4.
     */
    public final void openWebLink(String actionId, String actionArg) {
        AbxLog.d("selvedexBridge:weblink/" + actionId + "/" + actionArg, true);

        InAppMessageManagerHolder.instance.onClose(8);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(actionArg));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.log("selvedexBridge: ActivityNotFoundException, button action url was ", actionArg, true);
        }
        trackAction(actionId, actionArg, 3);
    }

    public final void weblinkAndClose(String actionId, String actionArg) {
        AbxLog.d("selvedexBridge:weblink_and_close/" + actionId + "/" + actionArg, true);

        InAppMessageManagerHolder.instance.onClose(9);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(actionArg));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.log("selvedexBridge: ActivityNotFoundException, button action url was ", actionArg, true);
        }
        trackAction(actionId, actionArg, 4);
    }

    /**
     * Called from the page's JavaScript. A null handler, a null string, a JSON object without
     * method_name, or an unknown method_name or action_type does nothing beyond logging.
     */
    @JavascriptInterface
    public void invoke(final String jsonString) {
        LogUtils.log("selvedexBridge:invoke:", jsonString, true);
        if (CommonUtils.isNull(handler)) {
            AbxLog.e("webViewFactory is null", true);
            return;
        }
        String methodName;
        try {
            if (jsonString != null) {
                JSONObject json = new JSONObject(jsonString);
                if (!json.has("method_name")) {
                    return;
                }
                methodName = json.getString("method_name");
                if (methodName.equals("loadComplete")) {
                    onLoadComplete(handler);
                } else if (methodName.equals("loadFail")) {
                    AbxLog.d("selvedexBridge:loadFail", true);
                    // A page load failure closes the message with code 15 and sends no tracking.
                    InAppMessageManagerHolder.instance.onClose(15);
                } else if (methodName.equals("onClick")) {
                    // getString throws when action_type is missing; the outer catch then drops the
                    // click silently.
                    String actionType = json.getString("action_type");
                    String actionId = "";
                    if (json.has("action_id")) {
                        actionId = json.getString("action_id");
                    }
                    String actionArg = "";
                    if (json.has("action_arg")) {
                        actionArg = json.getString("action_arg");
                    }
                    try {
                        // URL-decoding turns "a%20b" into "a b" and "+" into a space. If decoding
                        // fails, the raw string is kept.
                        actionArg = URLDecoder.decode(actionArg, "UTF-8");
                    } catch (Exception e) {
                        AbxLog.e(e, true);
                    }
                    if (actionType.equals("close")) {
                        close(actionId, actionArg);
                    } else if (actionType.equals("dont_show_me_today_and_close")) {
                        dontShowMeToday(actionId, actionArg);
                    } else if (actionType.equals("deeplink_and_close")) {
                        deeplinkAndClose(actionId, actionArg);
                    } else if (actionType.equals("weblink")) {
                        openWebLink(actionId, actionArg);
                    } else if (actionType.equals("weblink_and_close")) {
                        weblinkAndClose(actionId, actionArg);
                    }
                }
            }
        } catch (Exception e) {
            // Any JSON or handler exception ends the call without logging.
            return;
        }
    }

    // type: 1 close, 2 deeplink_and_close, 3 weblink, 4 weblink_and_close, 5 dont_show_me_today_and_close
    public final void trackAction(
            final String actionId,
            final String actionUrl,
            final int type
    ) {
        // Builds the event parameters from the message's growth event parameters, then sends two
        // outputs: an EventRecord to the SDK core and an action notice to the notifier.
        final String TYPE_KEY = "abx:gf:event_type";
        final String CAMPAIGN_ID_KEY = "abx:gf:campaign_id";
        final String ACTION_ID_KEY = "abx:gf:action_id";

        Map<String, Object> _growthEventMap = new HashMap<>();
        try {
            // If the growth parameters are missing or cannot be converted, the map stays empty and
            // only the three keys below are added.
            _growthEventMap = CommonUtils.getMapFromJSONObject(message.growthEventParam.getJson());
        } catch (Exception e) {
        }
        // A campaign id already present in the growth parameters wins over
        // message.getCampaignId().
        if (!_growthEventMap.containsKey(CAMPAIGN_ID_KEY)) {
            _growthEventMap.put(CAMPAIGN_ID_KEY, message.getCampaignId());
        }
        // The action id and the "click" event type always overwrite any values taken from the
        // growth parameters.
        _growthEventMap.put(ACTION_ID_KEY, actionId);
        _growthEventMap.put(TYPE_KEY, "click");
        SdkMarker controller = this.handler.core;
        // The parameters are converted with the PREFIX fix type and sent under category "abx" and
        // name "in_app_message_action", with both long fields set to 0.
        final EventRecord eventRecord = new EventRecord(
                "abx",
                "in_app_message_action",
                CommonUtils.parseValueWithDataType(_growthEventMap, CommonUtils.FixType.PREFIX),
                0L,
                0L
        );
        ((SdkMarker) controller).submit(10, eventRecord);

        String typeName;
        // A type outside 1 to 5 throws here, after the event was already submitted, so the
        // notifier is not called.
        switch (type) {
            case 1:
                typeName = "close";
                break;
            case 2:
                typeName = "deeplink_and_close";
                break;
            case 3:
                typeName = "weblink";
                break;
            case 4:
                typeName = "weblink_and_close";
                break;
            case 5:
                typeName = "dont_show_me_today_and_close";
                break;
            default:
                throw new NullPointerException();
        }

        // The last argument is true when EnumUtils.ordinalEquals matches type against 1, 2, 4 or
        // 5.
        NotifierHolder.notifier.postAction(
                actionId,
                typeName,
                actionUrl,
                EnumUtils.ordinalEquals(1, type) || EnumUtils.ordinalEquals(2, type) || EnumUtils.ordinalEquals(4, type) || EnumUtils.ordinalEquals(5, type)
        );
    }
}
