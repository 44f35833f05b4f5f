/*
 * Declares an empty public interface; implementers need to provide no methods.
 */
package io.selvedex.sdk.inappmessage;

public interface InAppMessageCallback {
}
