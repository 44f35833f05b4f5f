/*
 * Fetches the Google Play install referrer on the IO dispatcher through a ServiceClientRunner
 * built around a GoogleInstallReferrerClient, and copies the reply into a GoogleReferrerInfoDto. A
 * null reply, a null referrer string or any Exception gives null instead of a result. close()
 * releases the runner.
 */
package co.ab180.airbridge.core.collecting.installreferrer.runner

import android.content.Context
import co.ab180.airbridge.core.collecting.common.ServiceClientRunner
import co.ab180.airbridge.core.collecting.installreferrer.dto.GoogleReferrerInfoDto
import co.ab180.airbridge.core.thirdparty.google.installreferrer.GoogleInstallReferrerClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class GoogleInstallReferrerRunnerImpl(
    context: Context
) : GoogleInstallReferrerRunner {
    private val clientRunner = ServiceClientRunner {
        GoogleInstallReferrerClient(context)
    }

    override fun close() {
        clientRunner.close()
    }

    override suspend fun request(): GoogleReferrerInfoDto? {
        return withContext(Dispatchers.IO) {
            try {
                val response = clientRunner.request() ?: return@withContext null
                val installReferrer = response.installReferrer ?: return@withContext null

                // Only installReferrer is checked for null; the client and server timestamps, the
                // instant-app parameter and the install version are passed on exactly as the reply
                // holds them.
                GoogleReferrerInfoDto(
                    installReferrer,
                    response.referrerClickTimestampSeconds,
                    response.referrerClickTimestampServerSeconds,
                    response.installBeginTimestampSeconds,
                    response.installBeginTimestampServerSeconds,
                    response.googlePlayInstantParam,
                    response.installVersion
                )
            } catch (exception: Exception) {
                null
            }
        }
    }
}
