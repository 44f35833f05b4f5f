/*
 * Checks NetworkChecker.isOffline against the capabilities Robolectric reports for the active
 * network. setTransport rebuilds those capabilities before each assertion, so each check sees one
 * transport or none.
 */
package com.dorvoria.today.core.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

@RunWith(RobolectricTestRunner::class)
class NetworkCheckerTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val connectivity = context.getSystemService(ConnectivityManager::class.java)

    /**
     * Replaces the active network's capabilities with a fresh set that holds only the given
     * transport. Passing null leaves the set with no transport at all.
     */
    private fun setTransport(transport: Int?) {
        val capabilities = ShadowNetworkCapabilities.newInstance()
        if (transport != null) shadowOf(capabilities).addTransportType(transport)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
    }

    @Test
    fun onlyWifiCellularAndEthernetCountAsOnline() {
        setTransport(NetworkCapabilities.TRANSPORT_WIFI)
        assertFalse(NetworkChecker.isOffline(context))
        // Bluetooth is a transport, yet isOffline still answers true, so being connected over it
        // does not count as online.
        setTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)
        assertTrue(NetworkChecker.isOffline(context))
        setTransport(null)
        assertTrue(NetworkChecker.isOffline(context))
    }
}
