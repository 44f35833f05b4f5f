/*
 * Callback with one method that receives remote push click data as a string.
 */
package io.selvedex.sdk.push;

public interface RemotePushClickListener {
	void onTouchRemotePush(String translatedData);
}
