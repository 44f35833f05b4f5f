// The SDK's entry: the members the app calls, on the tree's DeeplinkModule through the tree's Debris DI.
package co.ab180.airbridge

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import co.ab180.airbridge.common.OnSuccess
import co.ab180.airbridge.core.common.di.DebrisGlobalContext
import co.ab180.airbridge.core.common.di.DebrisModule
import co.ab180.airbridge.core.common.di.QualifierKt.named
import co.ab180.airbridge.core.common.network.HttpClient
import co.ab180.airbridge.core.common.network.NativeHttpClient
import co.ab180.airbridge.internal.DeeplinkHandler
import co.ab180.airbridge.internal.module.api.DeeplinkApi
import co.ab180.airbridge.internal.module.api.DeeplinkModule

object Airbridge {
    private var deeplinkApi: DeeplinkApi? = null

    /** Called where the app starts; before it, every call below answers false. */
    @JvmStatic
    @Synchronized
    fun initializeSDK(application: Application, option: AirbridgeOption) {
        val module = DebrisModule()
        module.single<Context>(named(option.name)) { application }
        module.single<AirbridgeOption>(named(option.name)) { option }
        module.single<HttpClient>(named(option.name)) { NativeHttpClient() }
        module.single<DeeplinkHandler>(named(option.name)) {
            DeeplinkHandler(get(named(option.name)), option, get(named(option.name)))
        }
        DebrisGlobalContext.startDebris { modules(module) }
        deeplinkApi = DeeplinkModule(option.name)
    }

    /** True when the intent's link is one of the app's tracking links; onSuccess then gets its deep link. */
    @JvmStatic
    fun handleDeeplink(intent: Intent, onSuccess: OnSuccess<Uri>): Boolean =
        deeplinkApi?.handleDeeplink(intent, onSuccess, null) ?: false

    object Interface {
        /** True on the first call after the install; onSuccess then gets the install's deep link or null. */
        @JvmStatic
        fun handleDeferredDeeplink(onSuccess: OnSuccess<Uri>): Boolean =
            deeplinkApi?.handleDeferredDeeplink(onSuccess, null) ?: false
    }
}
