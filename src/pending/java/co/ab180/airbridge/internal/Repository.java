/*
 * Declares a closeable component with start and stop calls and sendPayload, which takes a Kotlin
 * Continuation and returns Object, the calling form of a Kotlin suspend function.
 */
package co.ab180.airbridge.internal;

import java.io.Closeable;

import co.ab180.airbridge.internal.data.Payload;

import kotlin.coroutines.Continuation;

public interface Repository extends Closeable {

    void start();

    Object sendPayload(
        Payload payload,
        Continuation continuation
    );

    void stop();

}
