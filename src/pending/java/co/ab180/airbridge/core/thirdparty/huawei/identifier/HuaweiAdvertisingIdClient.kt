/*
 * Fetches the advertising identifier from a Huawei service through a bound IPC connection.
 * Overrides give the base client the package check, explicit intent and log tag, while request
 * suspends until the bind callback or a failure supplies the result.
 */
package co.ab180.airbridge.core.thirdparty.huawei.identifier

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import co.ab180.airbridge.BuildConfig
import co.ab180.airbridge.core.common.coroutine.resume
import co.ab180.airbridge.core.common.coroutine.suspendCoroutineWithTimeout
import co.ab180.airbridge.core.thirdparty.common.ipc.ServiceClient

class HuaweiAdvertisingIdClient(context: Context) : ServiceClient<AdvertisingInfo>(context) {
    override fun getHmsPackageName(): String = HMS_PACKAGE_NAME

    override fun getLogTag(): String = "Huawei/AdvertisingIdClient"

    override fun buildServiceIntent(): Intent {
        return Intent(SERVICE_ACTION).apply {
            // Setting the package makes the intent explicit, so only that package can handle the
            // action.
            setPackage(HMS_PACKAGE_NAME)
        }
    }

    override fun isServiceAvailable(): Boolean {
        return try {
            // Only whether the lookup succeeds matters; a missing package throws
            // NameNotFoundException, which maps to false.
            context.packageManager.getPackageInfo(HMS_PACKAGE_NAME, PackageManager.GET_META_DATA)

            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    override suspend fun request(): AdvertisingInfo? {
        // Resolves to null when the service cannot be bound or the timeout elapses
        return suspendCoroutineWithTimeout(TIMEOUT_MS) {
            // A restricted build short-circuits before binding, and a failed bind also resumes
            // with null; otherwise the binder callback resumes with the values read from it.
            if (BuildConfig.RESTRICTED || !bindService { binder ->
                    val advertisingIdService = AdvertisingIdService(binder)
                    resume(
                        AdvertisingInfo(
                            advertisingIdService.id,
                            advertisingIdService.isLimitAdTrackingEnabled
                        )
                    )
                }
            ) {
                resume(null)
            }
        }
    }

    companion object {
        private const val TIMEOUT_MS = 10_000L

        private const val HMS_PACKAGE_NAME = "com.huawei.hwid"
        private const val SERVICE_ACTION = "com.uodis.opendevice.OPENIDS_SERVICE"
    }
}
