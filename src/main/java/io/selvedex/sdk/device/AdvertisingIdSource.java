/*
 * Empty marker type; DeviceRealtimeDataProvider casts it to AdvertisingIdProvider to fetch ids.
 */
package io.selvedex.sdk.device;

public interface AdvertisingIdSource {
}
