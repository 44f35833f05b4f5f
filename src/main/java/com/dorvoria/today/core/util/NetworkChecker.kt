/*
 * Decides whether the device is offline from the capabilities of the active network.
 */
package com.dorvoria.today.core.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

object NetworkChecker {
    
    /**
     * Check if network is connected.
     */
    private fun isNetworkConnected(context: Context): Boolean {
        // The lookup goes through the application context rather than the context passed in.
        val connectivityManager = context.applicationContext
            .getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return false // If ConnectivityManager is null, return false

        val network = connectivityManager.activeNetwork
        val capabilities = connectivityManager.getNetworkCapabilities(network)

        // No active network gives null capabilities and so false. A network with only other
        // transports, such as Bluetooth, also counts as not connected.
        return capabilities?.let { caps ->
            caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
            caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
            caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
        } ?: false
    }

    fun isOffline(context: Context): Boolean {
        return !isNetworkConnected(context)
    }
}
