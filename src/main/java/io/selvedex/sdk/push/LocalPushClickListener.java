/*
 * Callback with one method that receives local push click data as a string.
 */
package io.selvedex.sdk.push;

public interface LocalPushClickListener {
    void onTouchLocalPush(String translatedData);
}
