/*
 * Shows the system permission dialog for one PermissionType, reports the outcome through a static
 * callback, and closes itself without a transition. onCreate reads the permission_type int extra
 * as an ordinal of PermissionType, which defaults to Intro, and passes that type's permissions to
 * the RequestMultiplePermissions launcher. When the result arrives, handleResult calls onGranted
 * or onDenied on the callback and then finishes the activity. The callback lives in the companion
 * object, so it must be set with setCallback before the activity starts, and every instance shares
 * it.
 */
package com.dorvoria.today.permission

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.activity.result.contract.ActivityResultContracts
import com.dorvoria.today.core.util.AppHelper as DeviceUtils
import v4.PermissionCallback
import v4.PermissionType

/**
 * Permission 다이얼로그 처리용 액티비티
 */
class PermissionRequestActivity : FragmentActivity() {

    override fun finish() {
        super.finish()
        // activity transition 적용 제거
        overridePendingTransition(0, 0)
    }

    /**
     * The launcher is registered as a property because registerForActivityResult must be called
     * before the activity reaches STARTED. Its lambda passes the grant map to handleResult.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private val launcher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { grantResultMaps ->
        handleResult(
            this@PermissionRequestActivity,
            grantResultMaps
        )

    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            // SDK_INT(26)에서는 화면 방향을 고정하지 않음
            if (Build.VERSION.SDK_INT != 26) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        } catch (e: IllegalStateException) {
            DeviceUtils.logException(e)
        }
        // The extra must be a valid ordinal of PermissionType, or the values() lookup on the next
        // line throws.
        val permissionType = intent.getIntExtra("permission_type", PermissionType.Intro.ordinal)
        val permissions = PermissionType.values()[permissionType].getPermission()
        launcher.launch(permissions)
    }

    companion object {
        private var callback : PermissionCallback? = null

        fun setCallback(callback: PermissionCallback?) {
            this.callback = callback
        }

        private fun handleResult(permissionRequestActivity: PermissionRequestActivity, grantResultsMap: Map<String, Boolean>?) {
            // A null map counts as all granted, and so does an empty one, since all() is true when
            // there are no entries. For example, {CAMERA=true, LOCATION=false} gives false and
            // takes the denial branch.
            val isAllPermissionGranted = grantResultsMap?.all { entry -> entry.value } ?: run { true }
            if (isAllPermissionGranted) {
                // 모두 승인한 경우
                callback?.onGranted()
            } else {
                // 권한 허용을 하지 않는 경우
                if (grantResultsMap?.entries?.firstOrNull { !it.value }?.key?.let { key ->
                        !permissionRequestActivity.shouldShowRequestPermissionRationale(key)
                    } == true) {
                    // 다시 묻지 않음 체크한 경우
                    callback?.onDenied(true)
                } else {
                    // Only the first denied entry is checked. If its rationale can still be shown,
                    // the user can be asked again, so the callback gets false.
                    callback?.onDenied(false)
                }
            }
            // The activity finishes on every outcome. The callback is not cleared, so it stays set
            // for later requests.
            permissionRequestActivity.finish()
        }
    }
}
