/*
 * Stand-in for the Flutter embedding's EventChannel (io.flutter:flutter_embedding, not served
 * here), with only the member the native side calls: EventSink.success, through which the Flutter
 * side (played by the start harness or a test) receives each event.
 */
package io.flutter.plugin.common;

public final class EventChannel {
    public interface EventSink {
        void success(Object event);
    }
}
