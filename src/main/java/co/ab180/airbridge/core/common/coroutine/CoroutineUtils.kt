/*
 * Turns callback-style work into a cancellable suspension that gives up after a timeout. Callbacks
 * complete the continuation through resume, which ignores calls made after the timeout or a
 * cancellation.
 */
package co.ab180.airbridge.core.common.coroutine

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.coroutines.resume

private suspend inline fun <T> awaitWithTimeout(
    timeMillis: Long,
    crossinline block: (CancellableContinuation<T>) -> Unit
): T? {
    var ret: T? = null
    withTimeoutOrNull(timeMillis) {
        ret = suspendCancellableCoroutine(block)
    }
    // Null here means either a timeout or a callback that resumed with null.
    return ret
}

fun <T> resume(continuation: CancellableContinuation<T>, value: T) {
    if (continuation.isActive) {
        continuation.resume(value)
    }
}

suspend fun <T> suspendCoroutineWithTimeout(
    timeMillis: Long,
    block: (CancellableContinuation<T?>) -> Unit
) =
    awaitWithTimeout(timeMillis, block)
