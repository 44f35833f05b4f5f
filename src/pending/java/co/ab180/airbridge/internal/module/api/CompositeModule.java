/*
 * Combines nine module API interfaces into a single type that one object can implement.
 */
package co.ab180.airbridge.internal.module.api;

public interface CompositeModule extends SdkControl, UserApi, TrackingLinkApi, PushTokenApi, UninstallChecker, DeeplinkApi, ConfigApi, InAppEventApi, LinkTracker {}
