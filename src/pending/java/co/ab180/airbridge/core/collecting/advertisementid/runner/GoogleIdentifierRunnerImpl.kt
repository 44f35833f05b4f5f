/*
 * Reads the Google advertising ID through a ServiceClientRunner built around a
 * GoogleAdvertisingIdClient and maps it to an IdentifierInfoDto. request() returns null when no
 * info arrives or the ID fails isUUID. Otherwise it returns the ID with its limit-ad-tracking
 * flag. close() delegates to the runner.
 */
package co.ab180.airbridge.core.collecting.advertisementid.runner

import android.content.Context
import co.ab180.airbridge.core.collecting.advertisementid.dto.IdentifierInfoDto
import co.ab180.airbridge.core.collecting.common.ServiceClientRunner
import co.ab180.airbridge.core.common.extension.isUUID
import co.ab180.airbridge.core.thirdparty.google.identifier.AdvertisingInfo
import co.ab180.airbridge.core.thirdparty.google.identifier.GoogleAdvertisingIdClient

internal class GoogleIdentifierRunnerImpl(
    context: Context
) : GoogleIdentifierRunner {
    private val clientRunner = ServiceClientRunner<AdvertisingInfo> {
        GoogleAdvertisingIdClient(context)
    }

    override fun close() {
        clientRunner.close()
    }

    override suspend fun request(): IdentifierInfoDto? {
        val info = clientRunner.request()
        // An ID that isUUID rejects is treated the same as no answer, and the caller gets null.
        if (info != null && info.id.isUUID()) {
            return IdentifierInfoDto(
                uuid = info.id,
                limitAdTracking = info.limitAdTrackingEnabled
            )
        }
        return null
    }
}
