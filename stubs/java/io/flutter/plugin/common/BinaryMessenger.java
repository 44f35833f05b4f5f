/*
 * Stand-in for the Flutter embedding's BinaryMessenger (io.flutter:flutter_embedding, not served
 * here): the transport between the Flutter engine and a plugin. The native side only holds it.
 */
package io.flutter.plugin.common;

public interface BinaryMessenger {
}
