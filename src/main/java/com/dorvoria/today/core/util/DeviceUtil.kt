/*
 * Collects device facts: two stored identifiers, the first non-loopback IPv4 address, whether a
 * secure lock is set up, the navigation bar height and a density check. Network and system lookups
 * swallow exceptions and return a default value instead.
 */
package com.dorvoria.today.core.util

import android.app.KeyguardManager
import android.content.Context
import android.content.res.Resources
import android.provider.Settings
import android.util.DisplayMetrics
import app.ads.AccountManager
import java.net.Inet4Address
import java.net.InetAddress
import java.net.NetworkInterface
import java.util.Enumeration
import java.util.UUID

object DeviceUtil {
    fun getAppUniqueId(context: Context): String {
        var s: String =
            AccountManager.getInstance(context).getStringOr("APP_UNIQUEID", "") ?: ""
        // The first call creates a random UUID and stores it under APP_UNIQUEID, so later calls
        // return that same value.
        if (s.length == 0) {
            try {
                s = UUID.randomUUID().toString()
            } catch (_: Exception) {
            }
            AccountManager.getInstance(context).putString("APP_UNIQUEID", s)
        }
        return s
    }

    fun getDeviceUniqueId(context: Context): String {
        var s: String =
            AccountManager.getInstance(context).getStringOr("DEVICE_UNIQUEID", "") ?: ""
        // ANDROID_ID is read once and stored under DEVICE_UNIQUEID, and later calls use the stored
        // copy.
        if (s.length == 0) {
            try {
                s = Settings.Secure.getString(
                    context.getContentResolver(),
                    Settings.Secure.ANDROID_ID
                )
            } catch (_: Exception) {
            }
            AccountManager.getInstance(context).putString("DEVICE_UNIQUEID", s)
        }
        return s
    }

    fun getLocalIpAddress(): String {
        try {
            val en: Enumeration<NetworkInterface> = NetworkInterface.getNetworkInterfaces()
            while (en.hasMoreElements()) {
                val intf = en.nextElement()
                val enumIpAddr: Enumeration<InetAddress> = intf.getInetAddresses()
                while (enumIpAddr.hasMoreElements()) {
                    val inetAddress = enumIpAddr.nextElement()
                    if (inetAddress.isLoopbackAddress() == false) {
                        // IPv6 addresses are skipped, and the first IPv4 match across the
                        // interfaces, in enumeration order, is returned.
                        if (inetAddress is Inet4Address) {
                            return inetAddress.hostAddress.toString()
                        }
                    }
                }
            }
        } catch (_: Exception) {
        }
        return ""
    }

    fun getLockState(context: Context): String {
        val km = context.getSystemService(Context.KEYGUARD_SERVICE) as? KeyguardManager
        try {
            // isDeviceSecure reports whether a PIN, pattern, password or SIM lock is set up, not
            // whether the screen is locked right now. A missing service also gives UNLOCKED.
            if (km?.isDeviceSecure == true) {
                return "LOCKED"
            }
        } catch (_: Exception) {
        }
        return "UNLOCKED"
    }

    fun getNavigationBarHeight(resources: Resources): Int {
        val resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
        // getIdentifier returns 0 when the resource is absent, which gives a height of 0.
        return if (resourceId > 0) resources.getDimensionPixelSize(resourceId) else 0
    }

    fun isHighDensity(context: Context): Boolean {
        val density: Int = context.resources.displayMetrics.densityDpi
        // The check is strictly greater than xxhdpi, so an xxhdpi screen itself gives false.
        return density > DisplayMetrics.DENSITY_XXHIGH
    }
}
