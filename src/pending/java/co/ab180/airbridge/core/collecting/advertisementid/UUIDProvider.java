package co.ab180.airbridge.core.collecting.advertisementid;

import co.ab180.airbridge.common.AirbridgeTrackingBlocklist;

import java.io.Closeable;

import le.f_2;

/**
 * Closeable, so whoever opens a provider must close it after collecting identifiers.
 */
public interface UUIDProvider extends Closeable {
    void allowTrackingItem(AirbridgeTrackingBlocklist item);

    void blockTrackingItem(AirbridgeTrackingBlocklist item);

    Object getAppSetIdInfo(f_2 continuation);

    Object getFAIDInfo(f_2 continuation);

    Object getGAIDInfo(f_2 continuation);

    Object getOAIDInfo(f_2 continuation);

    void refreshAdIdInfo();
}
