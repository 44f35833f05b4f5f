/*
 * Declares the store for tracking state. It holds the session id and expiry, settings, the
 * backgrounded and transmit-interval timestamps and the first-open flag. It also holds user
 * identity, attributes and aliases, device aliases and the tracking blocklist. Methods that take a
 * Continuation and return Object follow the calling form of Kotlin suspend functions, so their
 * result may arrive through the continuation. DefaultImpls fills in defaults chosen by a bit mask
 * and then calls the same-named method on the given receiver.
 */
package co.ab180.airbridge.internal;

import co.ab180.airbridge.common.AirbridgeTrackingBlocklist;

import co.ab180.airbridge.internal.data.Payload;

import java.util.Map;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

public interface StateStorage {

    String getSessionId();

    boolean isSessionExpired(long timeoutMillis);

    Object readSetting(
        String key,
        Continuation continuation
    ) throws Exception;

    boolean hasSetting(String key);

    void putValue(
        String key,
        Object value
    );

    long updateBackgroundedTimestamp(long timestamp);

    long updateEventTransmitIntervalTimestamp(long timestamp);

    /**
     * Takes a boxed Boolean so that null can be passed, which the firstOpen helper does when bit 1
     * is set.
     */
    boolean firstOpen(Boolean isFirstOpen);

    Object readFirstOpen(Continuation continuation);

    Object fetchAlias(
        String key,
        String value,
        Continuation continuation
    );

    Object setUserAttributes(
        String key,
        Map<String, ?> value,
        Continuation continuation
    );

    Object fetchAll(
        Function1 urlHandler,
        Continuation continuation
    );

    /**
     * Together with readSetting, one of only two methods here that declares a checked throw.
     */
    Object clearStore(Continuation continuation) throws Throwable;

    Object loadPayloads(
        Payload payload,
        Continuation continuation
    );

    Object loadState(Continuation continuation);

    void refreshAdIdInfo();

    void setUserID(String userID);

    void setUserEmail(String email);

    void setUserPhone(String phone);

    void clearUser();

    void clearUserAttributes();

    void setUserAlias(
        String key,
        String value
    );

    void clearUserAlias();

    void setDeviceAlias(
        String key,
        String value
    );

    void clearDeviceAlias();

    void removeDeviceAlias(String key);

    void allowTrackingItem(AirbridgeTrackingBlocklist item);

    void blockTrackingItem(AirbridgeTrackingBlocklist item);

    // Helpers that apply default arguments; bit 1 of the mask selects the default value.
    final class DefaultImpls {

        public static long updateBackgroundedTimestamp(
            StateStorage receiver,
            long timestamp,
            int mask,
            Object object
        ) {
            // Example: mask 1 with timestamp 0 replaces the 0 with the current
            // System.currentTimeMillis() value, while mask 0 keeps the caller's timestamp.
            if ((mask & 1) != 0) timestamp = System.currentTimeMillis();
            // Checked after the default is applied, so any non-null object fails before the
            // storage is touched.
            if (object != null) {
                throw new UnsupportedOperationException(
                    "Super calls with default arguments not supported in this target, function: updateBackgroundedTimestamp"
                );
            }
            return receiver.updateBackgroundedTimestamp(timestamp);
        }

        public static long updateEventTransmitIntervalTimestamp(
            StateStorage receiver,
            long timestamp,
            int mask,
            Object object
        ) {
            // Same rule as updateBackgroundedTimestamp: a set bit 1 substitutes the current
            // wall-clock time in milliseconds.
            if ((mask & 1) != 0) timestamp = System.currentTimeMillis();
            if (object != null) {
                throw new UnsupportedOperationException(
                    "Super calls with default arguments not supported in this target, function: updateEventTransmitIntervalTimestamp"
                );
            }
            return receiver.updateEventTransmitIntervalTimestamp(timestamp);
        }

        public static boolean firstOpen(
            StateStorage receiver,
            Boolean isFirstOpen,
            int mask,
            Object object
        ) {
            // Here the default is null rather than a time, so mask 1 passes null on to the
            // receiver's firstOpen.
            if ((mask & 1) != 0) isFirstOpen = null;
            if (object != null) {
                throw new UnsupportedOperationException(
                    "Super calls with default arguments not supported in this target, function: firstOpen"
                );
            }
            return receiver.firstOpen(isFirstOpen);
        }

    }

}
