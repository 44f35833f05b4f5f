/*
 * Tracks in-app events for one named app. Each event is logged at info level with its category and
 * then passed to that app's lazily resolved EventTracker. The source is always
 * EventSource.UNDEFINED, while the actor type and custom attributes pass through unchanged.
 */
package co.ab180.airbridge.internal.module.api;

import co.ab180.airbridge.common.Event;
import co.ab180.airbridge.core.common.di.DebrisComponent;
import co.ab180.airbridge.core.common.di.QualifierKt;
import co.ab180.airbridge.core.common.log.AbTimber;
import co.ab180.airbridge.internal.EventTracker;
import co.ab180.airbridge.internal.network.model.ActorType;
import co.ab180.airbridge.internal.network.model.EventSource;

import java.util.Map;

import kotlin.Lazy;

public final class InAppEventTracker implements InAppEventApi {
    /**
     * Kept apart from the Lazy so that each call can pick the log tree for this app.
     */
    private final String appName;
    private final Lazy<EventTracker> eventTrackerLazy;

    public InAppEventTracker(String appName) {
        this.appName = appName;
        this.eventTrackerLazy = DebrisComponent.inject(EventTracker.class, QualifierKt.named(appName));
    }

    private EventTracker getEventTracker() {
        return eventTrackerLazy.getValue();
    }

    @Override
    public void trackEvent(ActorType actorType, Event event, Map<String, ? extends Object> customAttributes) {
        // The event must be non-null, because getCategory is called before anything is delegated.
        AbTimber.Forest.getTree(appName).i("Track in-app event: category={" + event.getCategory() + "}");

        getEventTracker().trackEvent(EventSource.UNDEFINED, actorType, event, customAttributes);
    }
}
