/*
 * Registers a push token by passing it unchanged to the EventTracker resolved lazily under the app
 * name. The tracker is looked up on the first registration, not at construction.
 */
package co.ab180.airbridge.internal.module.api;

import co.ab180.airbridge.core.common.di.DebrisComponent;
import co.ab180.airbridge.core.common.di.QualifierKt;
import co.ab180.airbridge.internal.EventTracker;

import kotlin.Lazy;

public final class PushTokenModule implements PushTokenApi {
    private final Lazy<EventTracker> eventTrackerLazy;

    public PushTokenModule(String appName) {
        this.eventTrackerLazy = DebrisComponent.inject(EventTracker.class, QualifierKt.named(appName));
    }

    private EventTracker getEventTracker() {
        return eventTrackerLazy.getValue();
    }

    @Override
    public void registerPushToken(String pushToken) {
        getEventTracker().registerPushToken(pushToken);
    }
}
