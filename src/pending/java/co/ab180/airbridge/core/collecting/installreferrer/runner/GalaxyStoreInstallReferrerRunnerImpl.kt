/*
 * Fetches the Galaxy Store install referrer on the IO dispatcher through a ServiceClientRunner
 * built around a GalaxyStoreInstallReferrerClient, and maps the reply into a
 * GalaxyStoreReferrerInfoDto. A null reply, a null referrer string or any thrown Exception all
 * give null, so callers see absence rather than errors. close() passes straight to the runner.
 */
package co.ab180.airbridge.core.collecting.installreferrer.runner

import android.content.Context
import co.ab180.airbridge.core.collecting.common.ServiceClientRunner
import co.ab180.airbridge.core.collecting.installreferrer.dto.GalaxyStoreReferrerInfoDto
import co.ab180.airbridge.core.thirdparty.samsungapps.installreferrer.GalaxyStoreInstallReferrerClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class GalaxyStoreInstallReferrerRunnerImpl(
    context: Context
): GalaxyStoreInstallReferrerRunner {
    /**
     * The runner is handed a factory lambda rather than a client, so it is the runner that builds
     * the client from the captured context.
     */
    private val clientRunner = ServiceClientRunner {
        GalaxyStoreInstallReferrerClient(context)
    }

    override fun close() {
        clientRunner.close()
    }

    override suspend fun request(): GalaxyStoreReferrerInfoDto? {
        return withContext(Dispatchers.IO) {
            try {
                val response = clientRunner.request() ?: return@withContext null
                val installReferrer = response.installReferrer ?: return@withContext null

                GalaxyStoreReferrerInfoDto(
                    installReferrer,
                    response.referrerClickTimestampSeconds,
                    response.installBeginTimestampSeconds
                )
            } catch (exception: Exception) {
                null
            }
        }
    }
}
