/*
 * Declares a closeable source of advertising identifiers, where each identifier getter takes a
 * Kotlin Continuation and returns Object, and tracking items can be individually allowed or
 * blocked.
 */
package co.ab180.airbridge.core.collecting.advertisementid;

import co.ab180.airbridge.common.AirbridgeTrackingBlocklist;

import java.io.Closeable;

import kotlin.coroutines.Continuation;

/**
 * Closeable, so whoever opens a provider must close it after collecting identifiers.
 */
public interface UUIDProvider extends Closeable {
    /**
     * Allowing and blocking take the same blocklist type, so one item can be switched either way.
     */
    void allowTrackingItem(AirbridgeTrackingBlocklist item);

    void blockTrackingItem(AirbridgeTrackingBlocklist item);

    Object getAppSetIdInfo(Continuation continuation);

    Object getFAIDInfo(Continuation continuation);

    Object getGAIDInfo(Continuation continuation);

    Object getOAIDInfo(Continuation continuation);

    void refreshAdIdInfo();
}
