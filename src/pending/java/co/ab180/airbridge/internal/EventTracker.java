/*
 * Declares the contract of a closeable event tracker. It covers an enabled check, URL scheme
 * setup, starting and stopping tracking, and tracking an event with a source, an actor and
 * optional custom attributes. It also covers a send decision based on two URI handler functions,
 * and push-token registration. DefaultImpls.trackEvent lets callers omit arguments by passing a
 * bit mask, then calls the receiver's own trackEvent.
 */
package co.ab180.airbridge.internal;

import co.ab180.airbridge.common.Event;

import co.ab180.airbridge.internal.network.model.ActorType;
import co.ab180.airbridge.internal.network.model.EventSource;

import java.io.Closeable;
import java.util.Map;

import kotlin.jvm.functions.Function1;

public interface EventTracker extends Closeable {

    boolean isEnabled();

    void setUrlScheme(String urlScheme);

    void startTracking();

    void stopTracking();

    void trackEvent(
        EventSource eventSource,
        ActorType actorType,
        Event event,
        Map<String, ?> customAttributes
    );

    boolean shouldSendEvent(
        Function1 lastEventUriHandler,
        Function1 currentUriHandler
    );

    void registerPushToken(String token);

    // Helper that applies default arguments: bit 2 selects the user actor, bit 8 drops the attributes.
    final class DefaultImpls {

        /**
         * Example: mask 10 (2 + 8) replaces actorType with ActorType.USER and customAttributes
         * with null, while mask 0 passes both through unchanged.
         */
        public static void trackEvent(
            EventTracker receiver,
            EventSource eventSource,
            ActorType actorType,
            Event event,
            Map customAttributes,
            int mask,
            Object object
        ) {
            if ((mask & 2) != 0) actorType = ActorType.USER;
            if ((mask & 8) != 0) customAttributes = null;
            // Checked after the defaults are applied, so any non-null object fails before the
            // tracker is called.
            if (object != null) {
                throw new UnsupportedOperationException(
                    "Super calls with default arguments not supported in this target, function: trackEvent"
                );
            }
            receiver.trackEvent(eventSource, actorType, event, customAttributes);
        }

    }

}
