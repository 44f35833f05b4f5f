/*
 * Collects install-referrer details and advertising identifiers from several store and platform
 * sources, building a new runner for each call and awaiting its request inside use so the runner
 * is closed afterward. Each returned DTO is mapped to the shared ReferrerDetails or
 * AdvertisingIdInfo types. The Context and AirbridgeOption come from DebrisComponent delegates.
 * Referrer fetches return null when the runner yields nothing, while identifier fetches always
 * return a value. Meta is the only source that reads the option and can throw.
 */
package co.ab180.airbridge.internal.scrapper

import android.content.Context

import co.ab180.airbridge.AirbridgeOption
import co.ab180.airbridge.common.AdvertisingIdInfo
import co.ab180.airbridge.common.ReferrerDetails
import co.ab180.airbridge.core.collecting.advertisementid.dto.IdentifierInfoDto
import co.ab180.airbridge.core.collecting.advertisementid.runner.AmazonIdentifierRunnerImpl
import co.ab180.airbridge.core.collecting.advertisementid.runner.GoogleIdentifierRunnerImpl
import co.ab180.airbridge.core.collecting.advertisementid.runner.HuaweiIdentifierRunnerImpl
import co.ab180.airbridge.core.collecting.installreferrer.dto.GalaxyStoreReferrerInfoDto
import co.ab180.airbridge.core.collecting.installreferrer.dto.GoogleReferrerInfoDto
import co.ab180.airbridge.core.collecting.installreferrer.dto.HuaweiReferrerInfoDto
import co.ab180.airbridge.core.collecting.installreferrer.dto.MetaReferrerInfoDto
import co.ab180.airbridge.core.collecting.installreferrer.runner.GalaxyStoreInstallReferrerRunnerImpl
import co.ab180.airbridge.core.collecting.installreferrer.runner.GoogleInstallReferrerRunnerImpl
import co.ab180.airbridge.core.collecting.installreferrer.runner.HuaweiInstallReferrerRunnerImpl
import co.ab180.airbridge.core.collecting.installreferrer.runner.MetaInstallReferrerRunnerImpl
import co.ab180.airbridge.core.common.di.DebrisComponent
import co.ab180.airbridge.core.common.di.named

/**
 * qualifier selects which named AirbridgeOption binding is injected, and that option supplies the
 * facebookAppId used by the Meta referrer fetch.
 */
internal class ExpandScrapperImpl(
    qualifier: String
) : ExpandScrapper {
    private val context by DebrisComponent.inject(Context::class.java)
    private val option by DebrisComponent.inject(AirbridgeOption::class.java, named(qualifier))

    override suspend fun fetchGalaxyStoreInstallReferrerDetails(): ReferrerDetails? {
        // use closes the runner whether request returns or throws. Because a new runner is created
        // on every call, no connection state carries over between fetches.
        val galaxyReferrerInfoDto: GalaxyStoreReferrerInfoDto? = GalaxyStoreInstallReferrerRunnerImpl(context).use { it.request() }

        return galaxyReferrerInfoDto?.let {
            ReferrerDetails(
                it.referrer,
                it.referrerClickTimestampSeconds,
                it.installBeginTimestampSeconds
            )
        }
    }

    override suspend fun fetchHuaweiInstallReferrerDetails(): ReferrerDetails? {
        val huaweiReferrerInfoDto: HuaweiReferrerInfoDto? = HuaweiInstallReferrerRunnerImpl(context).use { it.request() }

        return huaweiReferrerInfoDto?.let {
            ReferrerDetails(
                it.referrer,
                it.referrerClickTimestampSeconds,
                it.installBeginTimestampSeconds
            )
        }
    }

    /**
     * If the runner returns no DTO, the result still exists, with an empty uuid and
     * limitAdTracking false.
     */
    override suspend fun fetchHuaweiAdvertisingIdInfo(): AdvertisingIdInfo {
        val huaweiAdvertisingIdDto: IdentifierInfoDto? = HuaweiIdentifierRunnerImpl(context).use { it.request() }
        // Plain let, not ?.let, so the block also runs for a null DTO, and each field falls back
        // on its own.
        return huaweiAdvertisingIdDto.let {
            AdvertisingIdInfo(
                uuid = it?.uuid ?: "",
                limitAdTracking = it?.limitAdTracking ?: false
            )
        }
    }

    override suspend fun fetchGoogleAdvertisingIdInfo(): AdvertisingIdInfo {
        val googleIdentifierInfoDto: IdentifierInfoDto? = GoogleIdentifierRunnerImpl(context).use { it.request() }
        // Uses the same fallback as the Huawei identifier, so callers cannot tell a missing DTO
        // from an empty one.
        return googleIdentifierInfoDto.let {
            AdvertisingIdInfo(
                uuid = it?.uuid ?: "",
                limitAdTracking = it?.limitAdTracking ?: false
            )
        }
    }

    override suspend fun fetchAmazonAdvertisingIdInfo(): AdvertisingIdInfo {
        val amazonIdentifierInfoDto: IdentifierInfoDto? = AmazonIdentifierRunnerImpl(context).use { it.request() }
        // Uses the same null-to-default mapping as the other identifier sources.
        return amazonIdentifierInfoDto.let {
            AdvertisingIdInfo(
                uuid = it?.uuid ?: "",
                limitAdTracking = it?.limitAdTracking ?: false
            )
        }
    }

    override suspend fun fetchGoogleInstallReferrerDetails(): ReferrerDetails? {
        val googleReferrerInfoDto: GoogleReferrerInfoDto? = GoogleInstallReferrerRunnerImpl(context).use { it.request() }

        // A null DTO gives a null result, and the three fields are copied in the same order as for
        // Galaxy Store and Huawei.
        return googleReferrerInfoDto?.let {
            ReferrerDetails(
                it.referrer,
                it.referrerClickTimestampSeconds,
                it.installBeginTimestampSeconds
            )
        }
    }

    override suspend fun fetchMetaInstallReferrerDetails(): ReferrerDetails? {
        // This is the only fetch that passes configuration into its runner, namely
        // option.facebookAppId.
        val metaReferrerInfoDto: MetaReferrerInfoDto? = MetaInstallReferrerRunnerImpl(context, option.facebookAppId).use { it.request() }

        return metaReferrerInfoDto?.let {
            // A non-null error is rethrown as a generic Exception, so the caller sees a failure
            // instead of partial data. A null DTO still returns null.
            it.error?.let { error ->
                throw Exception(error)
            }
            // The Meta DTO has a single actualTimestampSeconds, which fills both the click and
            // install-begin slots. Missing values default, so a null referrer and null timestamp
            // give ("", 0, 0).
            ReferrerDetails(
                it.referrer ?: "",
                it.actualTimestampSeconds ?: 0,
                it.actualTimestampSeconds ?: 0
            )
        }
    }
}
