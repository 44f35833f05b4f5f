/*
 * Opens PermissionActivity with the camera permission in its "permission" extra and a callback
 * that records each answer as a string. It then hands the activity the result of its own request,
 * as the system would. Robolectric's shadow keeps the activity's last request, so its request code
 * and permission list are fed back unchanged.
 */
package com.dorvoria.today.ui.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import androidx.test.core.app.ApplicationProvider
import app.ui.PermissionCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The older permission screen: it asks for the permissions it is given and reports the answer. */
@RunWith(RobolectricTestRunner::class)
class PermissionActivityTest {
    private val answers = mutableListOf<String>()

    private fun open(): PermissionActivity {
        // The callback is set on PermissionActivity before the activity is built, so it is in
        // place when the result arrives; each open() replaces it with one writing to this test's
        // list.
        PermissionActivity.permissionCallback = object : PermissionCallback {
            override fun onGranted() { answers.add("granted") }
            override fun onDenied(permanentlyDenied: Boolean) { answers.add("denied:$permanentlyDenied") }
        }
        val intent = Intent(ApplicationProvider.getApplicationContext(), PermissionActivity::class.java)
            .putExtra("permission", arrayOf(Manifest.permission.CAMERA))
        return Robolectric.buildActivity(PermissionActivity::class.java, intent).setup().get()
    }

    @Test
    fun grantedPermissionIsReportedAndTheScreenCloses() {
        val activity = open()
        val asked = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), asked.requestedPermissions.toList())
        // The grant array lines up with requestedPermissions by index, so one entry answers the
        // one camera permission.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals(listOf("granted"), answers)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun deniedPermissionWithoutRationaleIsReportedAsPermanent() {
        val activity = open()
        val asked = shadowOf(activity).lastRequestedPermission
        // Nothing here tells the shadow to show a rationale, and with that the denial is expected
        // to come out as permanent: "denied:true".
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals(listOf("denied:true"), answers)
    }
}
