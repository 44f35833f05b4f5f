/*
 * Closeable source of install referrer data from four stores. Each getter takes a Kotlin
 * Continuation and returns Object, so callers use it as a suspending call.
 */
package co.ab180.airbridge.core.collecting.installreferrer;

import java.io.Closeable;

import kotlin.coroutines.Continuation;

public interface InstallReferrerProvider extends Closeable {
    Object getGalaxyStoreInstallReferrer(Continuation continuation);

    Object getGoogleInstallReferrer(Continuation continuation);

    Object getHuaweiInstallReferrer(Continuation continuation);

    Object getMetaInstallReferrer(Continuation continuation);
}
