/*
 * Reads the Huawei install referrer by two routes: first through a ServiceClientRunner around
 * HuaweiInstallReferrerClient, then, if that gives null, through a content provider query keyed by
 * this app's package name. Both routes run on the IO dispatcher, turn any Exception into null and
 * build a HuaweiReferrerInfoDto with timestamps in seconds, using 0 when a timestamp is absent.
 */
package co.ab180.airbridge.core.collecting.installreferrer.runner

import android.content.Context
import co.ab180.airbridge.core.collecting.common.ServiceClientRunner
import co.ab180.airbridge.core.collecting.installreferrer.dto.HuaweiReferrerInfoDto
import co.ab180.airbridge.core.common.extension.toUri
import co.ab180.airbridge.core.thirdparty.huawei.installreferrer.HuaweiInstallReferrerClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class HuaweiInstallReferrerRunnerImpl(
    context: Context
) : HuaweiInstallReferrerRunner {
    /**
     * The application context serves the content resolver query, while the client factory below
     * captures the context that was passed in.
     */
    private val appContext: Context = context.applicationContext
    private val clientRunner = ServiceClientRunner {
        HuaweiInstallReferrerClient(context)
    }

    private suspend fun getHuaweiInstallReferrerByAIDL(): HuaweiReferrerInfoDto? {
        return withContext(Dispatchers.IO) {
            try {
                val response = clientRunner.request() ?: return@withContext null
                val installReferrer = response.installReferrer ?: return@withContext null
                // Milliseconds become whole seconds by integer division, so 12345 ms gives 12 s; a
                // null timestamp becomes 0.
                val referrerClickTimestampSeconds = response.referrerClickTimestampMillis?.let { it / 1000L } ?: 0L
                val installBeginTimestampSeconds = response.installBeginTimestampMillis?.let { it / 1000L } ?: 0L

                HuaweiReferrerInfoDto(
                    installReferrer,
                    referrerClickTimestampSeconds,
                    installBeginTimestampSeconds
                )
            } catch (exception: Exception) {
                null
            }
        }
    }

    private suspend fun getHuaweiInstallReferrerByContentResolver(): HuaweiReferrerInfoDto? {
        return withContext(Dispatchers.IO) {
            val referrerUri =
                "content://com.huawei.appmarket.commondata/item/5".toUri()
            val projection = arrayOf(appContext.packageName)

            try {
                // The package name is passed as the selection arguments of the query
                appContext.contentResolver.query(referrerUri, null, null, projection, null)
                    ?.use { cursor ->
                        cursor.moveToFirst()
                        // The first row is read as referrer, click time and install begin time;
                        // columns 1 and 2 are parsed with toLong, so a non-numeric value throws
                        // and the catch returns null, and a null cursor also yields null.
                        HuaweiReferrerInfoDto(
                            cursor.getString(0),
                            cursor.getString(1)?.toLong() ?: 0L,
                            cursor.getString(2)?.toLong() ?: 0L
                        )
                    }
            } catch (exception: Exception) {
                null
            }
        }
    }

    override fun close() {
        clientRunner.close()
    }

    override suspend fun request(): HuaweiReferrerInfoDto? {
        return withContext(Dispatchers.IO) {
            // The content resolver route runs only when the client route returns null, which
            // includes the case where it caught an exception.
            getHuaweiInstallReferrerByAIDL() ?: getHuaweiInstallReferrerByContentResolver()
        }
    }
}
