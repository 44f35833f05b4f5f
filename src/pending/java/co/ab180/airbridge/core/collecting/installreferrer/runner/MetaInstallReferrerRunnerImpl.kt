/*
 * Requests the Meta install referrer for the given app ID on the IO dispatcher and wraps the
 * result in a MetaReferrerInfoDto. With no app ID, no request is made and null is returned.
 */
package co.ab180.airbridge.core.collecting.installreferrer.runner

import android.content.Context
import co.ab180.airbridge.core.collecting.installreferrer.dto.MetaReferrerInfoDto
import co.ab180.airbridge.core.thirdparty.facebook.installreferrer.MetaInstallReferrer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class MetaInstallReferrerRunnerImpl(
    private val context: Context,
    private val appId: String?
) : MetaInstallReferrerRunner {
    /**
     * No client is held, so there is nothing to release.
     */
    override fun close() = Unit

    override suspend fun request(): MetaReferrerInfoDto? {
        return withContext(Dispatchers.IO) {
            try {
                if (appId != null) MetaInstallReferrer(context, appId).request().let {
                    MetaReferrerInfoDto(it.installReferrer, it.actualTimestampSeconds, it.isCT)
                }
                else null
            } catch (exception: Exception) {
                // Unlike the other runners here, a failure does not become null but a DTO that
                // carries only the exception message.
                MetaReferrerInfoDto(exception = exception.message)
            }

        }
    }
}
