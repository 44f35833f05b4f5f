/*
 * Collects Wi-Fi scan results and hands them to a caller as a list of Rssi values, or null on
 * failure. setupWiFi must register the broadcast receiver before scan is called, or results never
 * arrive; only a failed startScan reports back directly. When the scan-results broadcast arrives,
 * the receiver converts each result to Rssi and passes the list to the stored callback. stopWiFi
 * unregisters the receiver.
 */
package com.samsung.deploy.ips.sensordatacollection

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.wifi.WifiManager
import android.util.Log
import com.samsung.deploy.ips_common.data.Rssi

class WifiScanRepository(_context: Context) {

    val TAG: String = "SCAN_REPO"
    private val wifiManager: WifiManager by lazy {
        context.getSystemService(Context.WIFI_SERVICE) as WifiManager
    }
    val context = _context
    /**
     * Only the latest callback is kept, and each scan call replaces it, so a broadcast from an
     * earlier scan reaches the newer caller.
     */
    var successResultCallback:((ArrayList<Rssi>?)->Unit)? = null

    private val wifiScanReceiver = object : BroadcastReceiver() {
        override fun onReceive(c: Context, intent: Intent) {
            // A false EXTRA_RESULTS_UPDATED means no fresh scan finished, so the callback gets
            // null rather than older cached results.
            val success = intent.getBooleanExtra(
                WifiManager.EXTRA_RESULTS_UPDATED, false)
            if (success) {
                scanSuccess()
            } else {
                scanFailure()
            }
        }
    }

    private fun scanSuccess() {
        val results=ArrayList<Rssi>()
        val result=wifiManager.scanResults
        for(index in 0 until result.size){
            val mac=result[index].BSSID
            val ssid=result[index].SSID
            val rssi=result[index].level
            val frequency=result[index].frequency
            val timestamp=result[index].timestamp
            results.add(Rssi(mac,ssid,rssi,frequency,timestamp))
        }
        // The list is passed even when it is empty, so an empty list means no access points were
        // seen, while null means failure.
        successResultCallback?.let{ it(results)}
    }

    private fun scanFailure() {
        successResultCallback?.let{it(null)}
    }

    fun scan(successCallBack:((ArrayList<Rssi>?)->Unit)?){
        successResultCallback=successCallBack
        // A disabled radio is only logged, and the scan is still attempted; any failure shows up
        // in startScan's return value.
        if (!wifiManager.isWifiEnabled) {
            Log.e(TAG, "WIFI is not enabled")
        }
        val wifiScanSuccess=wifiManager.startScan()
        if(!wifiScanSuccess) {
            Log.e(TAG, "start scan failed")
            scanFailure()
        }
    }

    fun setupWiFi(){
        val intentFilter = IntentFilter()
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)
        context.registerReceiver(wifiScanReceiver, intentFilter)
    }

    fun stopWiFi(){
        // Unregistering a receiver that is not registered throws, so catching here lets stopWiFi
        // run twice or before setupWiFi.
        try {context.unregisterReceiver(wifiScanReceiver)}
        catch (e:Exception){
            Log.e(TAG,"Error in unregistering wifi receiver")
        }
    }
}
