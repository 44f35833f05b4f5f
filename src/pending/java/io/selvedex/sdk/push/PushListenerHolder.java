/*
 * Lazily created shared holder for remote and local push click listeners, kept in two listener
 * types each, alongside a PushBridge.
 */
package io.selvedex.sdk.push;

import com.igaworks.v2.core.AdBrixRm;

public final class PushListenerHolder {

	public static PushListenerHolder instance;

	public static PushListenerHolder getInstance() {
		return instance == null ? instance = new PushListenerHolder() : instance;
	}

	public RemotePushClickListener remoteListener;
	public LocalPushClickListener localListener;
	public AdBrixRm.onRemotePushClickListener selvedexRemoteListener;
	public AdBrixRm.onLocalPushClickListener selvedexLocalListener;
	public PushBridge pushBridge;

}
