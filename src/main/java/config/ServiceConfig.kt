package config

import android.content.Context

/**
 * The service the main screen starts as: the default one (the Emart store type) or another one
 * (the Traders store type the pages set), whose splash is OtherSplashActivity.
 */
class ServiceConfig private constructor() {
    private var storeType = StoreType.Emart

    fun initialize(context: Context) {
        storeType = StoreType.getCurrent(context)
    }

    fun isDefaultService(): Boolean = storeType == StoreType.Emart

    companion object {
        val instance = ServiceConfig()
    }
}
