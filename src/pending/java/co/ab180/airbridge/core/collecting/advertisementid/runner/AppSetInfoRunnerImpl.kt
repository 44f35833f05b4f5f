/*
 * Fetches the Google Play services App Set ID and its scope as an AppSetInfoDto, or null when none
 * is obtained. request() turns the task's listener callbacks into a cancellable coroutine and
 * bounds it with a timeout. Success resumes with the DTO. Cancellation, failure, a thrown error or
 * the timeout all leave the result null. close() has nothing to release.
 */
package co.ab180.airbridge.core.collecting.advertisementid.runner

import android.content.Context
import co.ab180.airbridge.core.collecting.advertisementid.dto.AppSetInfoDto
import co.ab180.airbridge.core.common.coroutine.resume
import com.google.android.gms.appset.AppSet
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

internal class AppSetInfoRunnerImpl(
    private val context: Context
) : AppSetInfoRunner {
    companion object {
        /**
         * Ten seconds; after this withTimeoutOrNull cancels the wait and request() returns null.
         */
        private const val timeoutMillis = 10000L
    }

    override fun close() {
        // nothing to do
    }

    override suspend fun request(): AppSetInfoDto? {
        // Stays null when the App Set lookup does not finish in time
        var result: AppSetInfoDto? = null
        withTimeoutOrNull(timeoutMillis) {
            result = suspendCancellableCoroutine<AppSetInfoDto?> { cont ->
                try {
                    AppSet.getClient(context.applicationContext).appSetIdInfo
                        .addOnSuccessListener { info ->
                            cont.resume(AppSetInfoDto(info.scope, info.id))
                        }
                        .addOnCanceledListener {
                            cont.resume(null)
                        }
                        .addOnFailureListener {
                            cont.resume(null)
                        }
                } catch (t: Throwable) {
                    // Errors thrown synchronously by getClient or appSetIdInfo still resume the
                    // coroutine, so the caller does not wait out the full timeout.
                    cont.resume(null)
                }
            }
        }
        return result
    }
}
