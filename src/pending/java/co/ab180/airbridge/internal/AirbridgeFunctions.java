/*
 * Declares the SDK's public operations: lifecycle switches, WebView bridging, tracking toggles,
 * deep link, click and impression handling, callback-based fetches of install referrer, UUID and
 * advertising ID data, event tracking, user and device identity, blocklist control and tracking
 * link creation. Most asynchronous operations report through OnSuccess and optional OnFailure
 * callbacks and return a boolean right away. The nested DefaultImpls helpers take a bit mask, null
 * out the failure callback when bit 2 is set, and forward to the interface's own two-callback
 * overload on the same receiver.
 */
package co.ab180.airbridge.internal;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import co.ab180.airbridge.AirbridgeOption;
import co.ab180.airbridge.common.AdvertisingIdInfo;
import co.ab180.airbridge.common.AirbridgeTrackingBlocklist;
import co.ab180.airbridge.common.AirbridgeTrackingLink;
import co.ab180.airbridge.common.OnFailure;
import co.ab180.airbridge.common.OnSuccess;
import co.ab180.airbridge.common.ReferrerDetails;

import com.google.firebase.messaging.RemoteMessage;

import kotlin.Unit;

import java.io.IOException;
import java.util.Map;

/**
 * Each operation offered with and without OnFailure lets callers leave out the failure callback.
 */
public interface AirbridgeFunctions {

    /**
     * Takes the Application rather than an Activity, together with an AirbridgeOption for
     * configuration.
     */
    void initializeSDK(
        Application application,
        AirbridgeOption option
    );

    /**
     * Reports the state that enableSDK and disableSDK switch.
     */
    boolean isSDKEnabled();

    void enableSDK();

    /**
     * The only operation here that declares a checked exception.
     */
    void disableSDK() throws IOException;

    /**
     * Takes the command as a raw string rather than a Uri, so each implementation parses it
     * itself.
     */
    void handleWebInterfaceCommand(String urlString);

    /**
     * Binds the interface to the given WebView under the given name, unlike
     * createWebInterfaceScript, which only returns text.
     */
    void setWebInterface(
        WebView webView,
        String name
    );

    /**
     * Returns a script string built from appName and callbackName and attaches nothing to any
     * WebView.
     */
    String createWebInterfaceScript(
        String appName,
        String callbackName
    );

    /**
     * General tracking and in-app purchase tracking are separate flags with their own start and
     * stop calls below.
     */
    boolean isTrackingEnabled();

    boolean isInAppPurchaseTrackingEnabled();

    /**
     * The start and stop methods come in pairs, one pair per flag queried above.
     */
    void startTracking();

    void startInAppPurchaseTracking();

    void stopTracking();

    void stopInAppPurchaseTracking();

    /**
     * The overloads differ only in whether a failure callback is given.
     */
    boolean handleDeeplink(
        Intent intent,
        OnSuccess<Uri> onSuccess
    );

    /**
     * Same as the two-argument form, plus a callback for the failure path.
     */
    boolean handleDeeplink(
        Intent intent,
        OnSuccess<Uri> onSuccess,
        OnFailure onFailure
    );

    /**
     * Passes no callbacks, so the caller gets only the boolean result.
     */
    boolean click(Uri uri);

    /**
     * OnSuccess<Unit> carries no data; it only signals completion.
     */
    boolean click(
        Uri uri,
        OnSuccess<Unit> onSuccess
    );

    boolean click(
        Uri uri,
        OnSuccess<Unit> onSuccess,
        OnFailure onFailure
    );

    /**
     * Has the same three overload shapes as click: no callback, success only, and success plus
     * failure.
     */
    boolean impression(Uri uri);

    boolean impression(
        Uri uri,
        OnSuccess<Unit> onSuccess
    );

    boolean impression(
        Uri uri,
        OnSuccess<Unit> onSuccess,
        OnFailure onFailure
    );

    /**
     * Takes no Intent, unlike handleDeeplink, so the Uri can only come through onSuccess.
     */
    boolean handleDeferredDeeplink(OnSuccess<Uri> onSuccess);

    boolean handleDeferredDeeplink(
        OnSuccess<Uri> onSuccess,
        OnFailure onFailure
    );

    /**
     * Each of the four referrer sources below has the same pair of overloads and delivers a
     * ReferrerDetails.
     */
    boolean fetchGoogleInstallReferrerDetails(OnSuccess<ReferrerDetails> onSuccess);

    boolean fetchGoogleInstallReferrerDetails(
        OnSuccess<ReferrerDetails> onSuccess,
        OnFailure onFailure
    );

    boolean fetchHuaweiInstallReferrerDetails(OnSuccess<ReferrerDetails> onSuccess);

    boolean fetchHuaweiInstallReferrerDetails(
        OnSuccess<ReferrerDetails> onSuccess,
        OnFailure onFailure
    );

    boolean fetchMetaInstallReferrerDetails(OnSuccess<ReferrerDetails> onSuccess);

    boolean fetchMetaInstallReferrerDetails(
        OnSuccess<ReferrerDetails> onSuccess,
        OnFailure onFailure
    );

    boolean fetchGalaxyStoreInstallReferrerDetails(OnSuccess<ReferrerDetails> onSuccess);

    boolean fetchGalaxyStoreInstallReferrerDetails(
        OnSuccess<ReferrerDetails> onSuccess,
        OnFailure onFailure
    );

    /**
     * Both UUID fetches deliver a plain String through onSuccess.
     */
    boolean fetchAirbridgeGeneratedUUID(OnSuccess<String> onSuccess);

    boolean fetchAirbridgeGeneratedUUID(
        OnSuccess<String> onSuccess,
        OnFailure onFailure
    );

    boolean fetchDeviceUUID(OnSuccess<String> onSuccess);

    boolean fetchDeviceUUID(
        OnSuccess<String> onSuccess,
        OnFailure onFailure
    );

    /**
     * Each of the three advertising ID sources delivers an AdvertisingIdInfo and has a
     * DefaultImpls helper.
     */
    boolean fetchGoogleAdvertisingIdInfo(OnSuccess<AdvertisingIdInfo> onSuccess);

    boolean fetchGoogleAdvertisingIdInfo(
        OnSuccess<AdvertisingIdInfo> onSuccess,
        OnFailure onFailure
    );

    boolean fetchHuaweiAdvertisingIdInfo(OnSuccess<AdvertisingIdInfo> onSuccess);

    boolean fetchHuaweiAdvertisingIdInfo(
        OnSuccess<AdvertisingIdInfo> onSuccess,
        OnFailure onFailure
    );

    boolean fetchAmazonAdvertisingIdInfo(OnSuccess<AdvertisingIdInfo> onSuccess);

    boolean fetchAmazonAdvertisingIdInfo(
        OnSuccess<AdvertisingIdInfo> onSuccess,
        OnFailure onFailure
    );

    /**
     * The overloads drop custom attributes, then semantic attributes. Map<String, ?> accepts a map
     * of any value type.
     */
    void trackEvent(
        String categoryId,
        Map<String, ?> semanticAttributes,
        Map<String, ?> customAttributes
    );

    void trackEvent(
        String categoryId,
        Map<String, ?> semanticAttributes
    );

    void trackEvent(String categoryId);

    /**
     * Takes the push token as a plain string.
     */
    void registerPushToken(String token);

    /**
     * The clear methods for email, ID, phone, aliases and attributes each cover one kind of user
     * data.
     */
    void clearUser();

    void clearUserEmail();

    void setUserEmail(String email);

    void clearUserID();

    void setUserID(String userId);

    void clearUserPhone();

    void setUserPhone(String phoneNumber);

    void clearDeviceAlias();

    /**
     * Aliases are name and value pairs. removeDeviceAlias removes one by name, and
     * clearDeviceAlias empties them all.
     */
    void setDeviceAlias(
        String aliasName,
        String aliasValue
    );

    void removeDeviceAlias(String aliasName);

    void clearUserAlias();

    void setUserAlias(
        String aliasName,
        String aliasValue
    );

    void removeUserAlias(String aliasName);

    void clearUserAttributes();

    /**
     * Java picks the overload by the value's static type. For example, 5 selects int, 5L selects
     * long, 5.0 selects double, 5.0f selects float, and true selects boolean.
     */
    void setUserAttribute(
        String attributeName,
        String attributeValue
    );

    void setUserAttribute(
        String attributeName,
        int attributeValue
    );

    void setUserAttribute(
        String attributeName,
        float attributeValue
    );

    void setUserAttribute(
        String attributeName,
        double attributeValue
    );

    void setUserAttribute(
        String attributeName,
        long attributeValue
    );

    void setUserAttribute(
        String attributeName,
        boolean attributeValue
    );

    /**
     * Removes one attribute by name, while clearUserAttributes removes all of them.
     */
    void removeUserAttribute(String attributeName);

    /**
     * Takes a Firebase Cloud Messaging RemoteMessage and answers a yes or no question about it.
     */
    boolean isUninstallTrackingNotification(RemoteMessage remoteMessage);

    /**
     * blockTrackingItem and allowTrackingItem take the same AirbridgeTrackingBlocklist item type.
     */
    void blockTrackingItem(AirbridgeTrackingBlocklist item);

    void allowTrackingItem(AirbridgeTrackingBlocklist item);

    /**
     * Returns void, unlike the callback fetches above, so the link reaches the caller only through
     * onSuccess.
     */
    void createTrackingLink(
        String fallback,
        Map<String, ?> query,
        OnSuccess<AirbridgeTrackingLink> onSuccess
    );

    void createTrackingLink(
        String fallback,
        Map<String, ?> query,
        OnSuccess<AirbridgeTrackingLink> onSuccess,
        OnFailure onFailure
    );

    // Helpers that apply default arguments; bit 2 of the mask drops the failure callback.
    final class DefaultImpls {

        /**
         * onSuccess has no default, so only bit 2 is tested.
         */
        public static boolean fetchGoogleInstallReferrerDetails(
            AirbridgeFunctions receiver,
            OnSuccess onSuccess,
            OnFailure onFailure,
            int mask,
            Object object
        ) {
            // Example: a mask of 2 or 3 discards the caller's onFailure, and a mask of 0 or 1
            // keeps it.
            if ((mask & 2) != 0) onFailure = null;
            // A non-null last argument marks a super call, which this helper rejects.
            if (object != null) {
                // Throwing here happens before the forward, so the receiver is never called on a
                // super call.
                throw new UnsupportedOperationException(
                    "Super calls with default arguments not supported in this target, function: fetchGoogleInstallReferrerDetails"
                );
            }
            // Forwards to the two-callback overload; onFailure may be null here.
            return receiver.fetchGoogleInstallReferrerDetails(onSuccess, onFailure);
        }

        /**
         * Follows the same mask-then-forward steps as the Google referrer helper.
         */
        public static boolean fetchHuaweiInstallReferrerDetails(
            AirbridgeFunctions receiver,
            OnSuccess onSuccess,
            OnFailure onFailure,
            int mask,
            Object object
        ) {
            // When bit 2 is set, any onFailure passed in is replaced by null.
            if ((mask & 2) != 0) onFailure = null;
            // A non-null last argument marks a super call, which this helper rejects.
            if (object != null) {
                throw new UnsupportedOperationException(
                    "Super calls with default arguments not supported in this target, function: fetchHuaweiInstallReferrerDetails"
                );
            }
            // Forwards to the two-callback overload; onFailure may be null here.
            return receiver.fetchHuaweiInstallReferrerDetails(onSuccess, onFailure);
        }

        /**
         * Follows the same mask-then-forward steps, forwarding to the Meta referrer fetch.
         */
        public static boolean fetchMetaInstallReferrerDetails(
            AirbridgeFunctions receiver,
            OnSuccess onSuccess,
            OnFailure onFailure,
            int mask,
            Object object
        ) {
            // When bit 2 is set, any onFailure passed in is replaced by null.
            if ((mask & 2) != 0) onFailure = null;
            // A non-null last argument marks a super call, which this helper rejects.
            if (object != null) {
                throw new UnsupportedOperationException(
                    "Super calls with default arguments not supported in this target, function: fetchMetaInstallReferrerDetails"
                );
            }
            // Forwards to the two-callback overload; onFailure may be null here.
            return receiver.fetchMetaInstallReferrerDetails(onSuccess, onFailure);
        }

        /**
         * Follows the same mask-then-forward steps, forwarding to the Galaxy Store referrer fetch.
         */
        public static boolean fetchGalaxyStoreInstallReferrerDetails(
            AirbridgeFunctions receiver,
            OnSuccess onSuccess,
            OnFailure onFailure,
            int mask,
            Object object
        ) {
            // When bit 2 is set, any onFailure passed in is replaced by null.
            if ((mask & 2) != 0) onFailure = null;
            // A non-null last argument marks a super call, which this helper rejects.
            if (object != null) {
                throw new UnsupportedOperationException(
                    "Super calls with default arguments not supported in this target, function: fetchGalaxyStoreInstallReferrerDetails"
                );
            }
            // Forwards to the two-callback overload; onFailure may be null here.
            return receiver.fetchGalaxyStoreInstallReferrerDetails(onSuccess, onFailure);
        }

        /**
         * The helpers for the three advertising ID sources mirror the referrer helpers. The raw
         * OnSuccess type lets any success callback through unchecked.
         */
        public static boolean fetchGoogleAdvertisingIdInfo(
            AirbridgeFunctions receiver,
            OnSuccess onSuccess,
            OnFailure onFailure,
            int mask,
            Object object
        ) {
            // When bit 2 is set, any onFailure passed in is replaced by null.
            if ((mask & 2) != 0) onFailure = null;
            // A non-null last argument marks a super call, which this helper rejects.
            if (object != null) {
                throw new UnsupportedOperationException(
                    "Super calls with default arguments not supported in this target, function: fetchGoogleAdvertisingIdInfo"
                );
            }
            // Forwards to the two-callback overload, so implementations must accept a null
            // onFailure.
            return receiver.fetchGoogleAdvertisingIdInfo(onSuccess, onFailure);
        }

        /**
         * Follows the Google advertising ID helper's steps, forwarding to the Huawei fetch.
         */
        public static boolean fetchHuaweiAdvertisingIdInfo(
            AirbridgeFunctions receiver,
            OnSuccess onSuccess,
            OnFailure onFailure,
            int mask,
            Object object
        ) {
            // When bit 2 is set, any onFailure passed in is replaced by null.
            if ((mask & 2) != 0) onFailure = null;
            // A non-null last argument marks a super call, which this helper rejects.
            if (object != null) {
                throw new UnsupportedOperationException(
                    "Super calls with default arguments not supported in this target, function: fetchHuaweiAdvertisingIdInfo"
                );
            }
            // Forwards to the two-callback overload, so implementations must accept a null
            // onFailure.
            return receiver.fetchHuaweiAdvertisingIdInfo(onSuccess, onFailure);
        }

        /**
         * Follows the Google advertising ID helper's steps, forwarding to the Amazon fetch.
         */
        public static boolean fetchAmazonAdvertisingIdInfo(
            AirbridgeFunctions receiver,
            OnSuccess onSuccess,
            OnFailure onFailure,
            int mask,
            Object object
        ) {
            // When bit 2 is set, any onFailure passed in is replaced by null.
            if ((mask & 2) != 0) onFailure = null;
            // A non-null last argument marks a super call, which this helper rejects.
            if (object != null) {
                throw new UnsupportedOperationException(
                    "Super calls with default arguments not supported in this target, function: fetchAmazonAdvertisingIdInfo"
                );
            }
            // Forwards to the two-callback overload, so implementations must accept a null
            // onFailure.
            return receiver.fetchAmazonAdvertisingIdInfo(onSuccess, onFailure);
        }

    }

}
