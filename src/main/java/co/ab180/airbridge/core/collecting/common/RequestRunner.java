/*
 * Contract for a closeable runner whose request takes a Kotlin Continuation and returns Object, so
 * it is used as a suspending call.
 */
package co.ab180.airbridge.core.collecting.common;

import java.io.Closeable;

import kotlin.coroutines.Continuation;

public interface RequestRunner<R> extends Closeable {
    @Override
    void close();

    Object request(Continuation continuation);
}
