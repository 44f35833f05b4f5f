package io.selvedex.sdk.factory;

import io.selvedex.sdk.callback.DataRegistry;
import io.selvedex.sdk.core.ComponentsFactory;
import io.selvedex.sdk.inappmessage.InAppMessageRepository;
import io.selvedex.sdk.push.SdkMarker;

/**
 * The components the in-app message code reaches through InAppMessageManager.container: the
 * registry (settings such as whether in-app messages are active), the campaign store and the
 * controller that logs the message's events. RepositoryImpl.initialize fills it.
 */
public final class DefaultComponentsFactory implements ComponentsFactory {
    public DataRegistry dataStore;
    public InAppMessageRepository inAppMessageRepository;
    public SdkMarker sdkMarker;
}
