/*
 * Reads install referrer details from OneStoreInstallReferrerClients on the IO dispatcher and maps
 * them into a OneStoreReferrerInfoDto. close() releases the clients without making a request.
 * Missing details, a missing PID or referrer, or any exception all give null.
 */
package co.ab180.airbridge.core.collecting.installreferrer.runner

import android.content.Context
import co.ab180.airbridge.core.collecting.installreferrer.dto.OneStoreReferrerInfoDto
import co.ab180.airbridge.core.thirdparty.onestore.installreferrer.OneStoreInstallReferrerClients
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class OneStoreInstallReferrerRunnerImpl(context: Context) : OneStoreInstallReferrerRunner {

    private val clients = OneStoreInstallReferrerClients(context = context)

    override fun close() {
        clients.close()
    }

    override suspend fun request(): OneStoreReferrerInfoDto? = withContext(Dispatchers.IO) {
        try {
            // use closes the clients after this single request, even if the request throws.
            val details = clients.use { clients ->
                clients.request()
            }
            val oneStorePID = details?.oneStorePID
            val installReferrer = details?.installReferrer

            // when details, oneStorePID or installReferrer is null, return null
            if (details == null || oneStorePID == null || installReferrer == null) {
                return@withContext null
            }

            OneStoreReferrerInfoDto(
                oneStorePID = oneStorePID,
                installReferrer = installReferrer,
                referrerClickTimestampSeconds = details.referrerClickTimestampSeconds,
                installBeginTimestampSeconds = details.installBeginTimestampSeconds,
            )
        } catch (_: Exception) {
            null
        }

    }

}
