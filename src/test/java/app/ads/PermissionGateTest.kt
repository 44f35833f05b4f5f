/*
 * Checks that PermissionGate, asked for the notification group, starts PermissionRequestActivity,
 * that this activity requests exactly POST_NOTIFICATIONS and finishes once answered, and that the
 * answer reaches the PermissionCallback. The ask helper runs the whole round trip. It builds a
 * host activity and takes the intent the gate started from the host's shadow. It then builds the
 * request activity from that intent and feeds the system result back by hand, since Robolectric
 * shows no real prompt.
 */
package app.ads

import android.Manifest
import android.content.pm.PackageManager
import androidx.fragment.app.FragmentActivity
import app.config.PermissionGroup
import app.ui.PermissionCallback
import com.dorvoria.today.presentation.activity.common.PermissionRequestActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** PermissionGate asks through PermissionRequestActivity; the user's answer reaches the callback. */
@RunWith(RobolectricTestRunner::class)
class PermissionGateTest {
    /**
     * Holds each callback in the order received, so one list check shows both which callback ran
     * and that it ran exactly once.
     */
    private val answers = mutableListOf<String>()
    private val callback = object : PermissionCallback {
        override fun onGranted() { answers.add("granted") }
        override fun onDenied(permanentlyDenied: Boolean) { answers.add("denied:$permanentlyDenied") }
    }

    /** Requests the notification permission and answers the system prompt with grant. */
    private fun ask(grant: Int): PermissionRequestActivity {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        PermissionGate(host, PermissionGroup.Notification).requestPermission(callback)
        val intent = shadowOf(host).nextStartedActivity
        val activity = Robolectric.buildActivity(PermissionRequestActivity::class.java, intent).setup().get()
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), request.requestedPermissions.toList())
        // Answers with the request code and permissions the activity itself asked for, so its
        // result handler matches the request it made.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(grant))
        assertTrue(activity.isFinishing)
        return activity
    }

    @Test
    fun grantedPermissionReachesTheCallback() {
        ask(PackageManager.PERMISSION_GRANTED)
        assertEquals(listOf("granted"), answers)
    }

    @Test
    fun deniedPermissionReachesTheCallback() {
        ask(PackageManager.PERMISSION_DENIED)
        assertEquals(listOf("denied:true"), answers)
    }
}
