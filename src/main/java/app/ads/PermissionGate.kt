/*
 * Checks whether every permission in a PermissionGroup is granted to the host activity. If any is
 * missing, it opens PermissionRequestActivity with the group's ordinal and hands that activity the
 * callback. When all permissions are already granted, onGranted runs at once and no activity
 * starts.
 */
package app.ads

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import com.dorvoria.today.R
import app.config.PermissionGroup
import app.ui.PermissionCallback
import com.dorvoria.today.presentation.activity.common.PermissionRequestActivity

/**
 * 권한 요청 진입점 유틸.
 *
 * - [hasPermissions] 는 순수 권한 체크만 수행
 * - [requestPermission] 은 [PermissionRequestActivity] 로 wire
 */
class PermissionGate(
    private val hostActivity: Activity,
    private val permissionType: PermissionGroup,
) {
    /**
     * 권한이 없으면 [PermissionRequestActivity] 를 띄우고 [callback]으로 완료를 바인딩한다.
     * 이미 모든 권한이 부여된 경우 [PermissionCallback.onGranted] 가 즉시 호출된다.
     */
    fun requestPermission(callback: PermissionCallback?) {
        if (hasPermissions()) {
            callback?.onGranted()
            return
        }
        launchPermissionActivity(callback)
    }

    /**
     * all returns true for an empty list, so a group with no permissions counts as granted.
     */
    fun hasPermissions(): Boolean = permissionType.permissions.all { permission ->
        ContextCompat.checkSelfPermission(hostActivity, permission) == PackageManager.PERMISSION_GRANTED
    }

    private fun launchPermissionActivity(callback: PermissionCallback?) {
        val intent = Intent(hostActivity, PermissionRequestActivity::class.java).apply {
            // Only the enum ordinal travels in the intent, so reordering PermissionGroup changes
            // which group the receiving activity resolves.
            putExtra("permission_type", permissionType.ordinal)
        }
        hostActivity.startActivity(intent)
        // API 34 and later use overrideActivityTransition, and older versions use the deprecated
        // call. Both keep the "stay" animation for enter and exit.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            hostActivity.overrideActivityTransition(
                Activity.OVERRIDE_TRANSITION_OPEN,
                R.anim.stay,
                R.anim.stay,
            )
        } else {
            @Suppress("DEPRECATION")
            hostActivity.overridePendingTransition(R.anim.stay, R.anim.stay)
        }
        // The callback is passed through storeCallback rather than the intent, and a null callback
        // is passed along as is.
        PermissionRequestActivity.storeCallback(callback)
    }
}
