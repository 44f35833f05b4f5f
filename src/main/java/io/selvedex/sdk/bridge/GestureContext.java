/*
 * Empty type with no members; InAppWebView passes an instance through GestureTouchListener to
 * SwipeGestureListener.
 */
package io.selvedex.sdk.bridge;

public final class GestureContext {
}
