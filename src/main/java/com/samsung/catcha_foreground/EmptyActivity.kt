/*
 * Opens the system Wi-Fi settings screen each time the activity resumes, launching it in a task
 * behind the current one. Unless the intent carries "is_stop" set to true, the activity also
 * finishes itself.
 */
package com.samsung.catcha_foreground

import android.app.ActivityOptions
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import androidx.appcompat.app.AppCompatActivity
import com.dorvoria.today.R

class EmptyActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_empty)
    }

    override fun onResume() {
        super.onResume()
        val isStopPopup = intent.getBooleanExtra("is_stop", false)
        AppLog.i(TAG, "wifi 5sec is_stop = $isStopPopup")
        // finish only schedules the close, so openWifiSettings below still runs on this same
        // resume.
        if (!isStopPopup) {
            finish()
        }
        openWifiSettings()
    }

    fun openWifiSettings() {
        val intent = Intent(Settings.ACTION_WIFI_SETTINGS)
        intent.flags = Intent.FLAG_ACTIVITY_NO_HISTORY or
                Intent.FLAG_ACTIVITY_SINGLE_TOP or
                Intent.FLAG_ACTIVITY_CLEAR_TOP or
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT or
                Intent.FLAG_ACTIVITY_NO_ANIMATION
        // makeTaskLaunchBehind starts the settings task behind the current task instead of
        // bringing it to the front.
        startActivity(intent, ActivityOptions.makeTaskLaunchBehind().toBundle())
        AppLog.i(TAG, "wifi 5sec open WifiConfig.")
    }

    companion object {
        const val TAG = "EmptyActivity"
    }
}
