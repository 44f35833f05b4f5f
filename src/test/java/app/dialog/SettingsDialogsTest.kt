/*
 * Exercises the settings dialogs inside an AppCompatActivity that is only created and given the
 * app theme. The dialogs covered are ChoiceDialog's three panels, DialogHelper's confirm and
 * ok/cancel alerts, InputDialog's text entry and LicenseDialog's list. Each test clicks a real
 * view or alert button and then checks the shared calls list, whose order and length show which
 * callbacks ran and that no other did. ChoiceDialog and LicenseDialog are reached through
 * BaseDialog's private binding, read by reflection. The alert-based dialogs are reached through
 * Robolectric's latest-dialog shadows.
 */
package app.dialog

import android.content.DialogInterface
import android.widget.EditText
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ButtonPanelBinding
import app.databinding.RecyclerBinding
import app.ui.support.DialogHelper
import com.dorvoria.today.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class SettingsDialogsTest {
    /**
     * The theme is set before any dialog is built, so their layouts inflate with the app theme's
     * attributes.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java)
        .create().get().apply { setTheme(R.style.AppTheme) }
    private val calls = mutableListOf<String>()

    /**
     * Reads BaseDialog's private binding field by reflection, so renaming that field breaks every
     * test using it. Callers cast the result to the dialog's own binding type.
     */
    private fun binding(dialog: BaseDialog<*>): Any =
        BaseDialog::class.java.getDeclaredField("binding").apply { isAccessible = true }.get(dialog)

    private fun choiceDialog(): ChoiceDialog = ChoiceDialog(activity).setListener(object : ChoiceDialog.ChoiceListener {
        override fun onPositive() { calls.add("positive") }
        override fun onNeutral() { calls.add("neutral") }
        override fun cancel() { calls.add("cancel") }
    })

    @Test
    fun choiceDialogButtonsReachTheListenerAndClose() {
        val dialog = choiceDialog()
        // The first dialog is closed by its click, so a second dialog is shown to test the neutral
        // panel. headerLayout maps to onPositive and footerLayout to onNeutral.
        dialog.show()
        (binding(dialog) as ButtonPanelBinding).headerLayout.performClick()
        assertEquals(listOf("positive"), calls)
        assertFalse(dialog.isShowing)

        val second = choiceDialog()
        second.show()
        (binding(second) as ButtonPanelBinding).footerLayout.performClick()
        // calls is shared by both dialogs, so the neutral click is appended after the earlier
        // positive entry.
        assertEquals(listOf("positive", "neutral"), calls)
    }

    @Test
    fun choiceDialogCancelledRunsOnlyCancel() {
        val dialog = choiceDialog()
        dialog.show()
        (binding(dialog) as ButtonPanelBinding).actionButton.performClick()
        assertEquals(listOf("cancel"), calls)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun confirmDialogRunsTheChosenActionOnly() {
        DialogHelper.showConfirm(activity, null, "Turn off?", "Keep", { _, _ -> calls.add("keep") },
            "Disagree", { _, _ -> calls.add("disagree") })
        val dialog = ShadowAlertDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        assertTrue(dialog.isShowing)
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // Runs the posted click handling and dismissal before the list is checked.
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("disagree"), calls)

        // A null action just closes the dialog.
        DialogHelper.showOkCancel(activity, "Clear the cache?", null, { _, _ -> calls.add("cancel") })
        val okCancel = ShadowAlertDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        okCancel.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertFalse(okCancel.isShowing)
        // calls is unchanged from the first part: OK with a null action only closed the dialog,
        // and the cancel action did not run.
        assertEquals(listOf("disagree"), calls)
    }

    @Test
    fun inputDialogSendsTrimmedTextAndNothingWhenBlankOrCancelled() {
        InputDialog(activity) { text -> calls.add("input:$text") }.showDialog()
        var dialog = ShadowAlertDialog.getLatestAlertDialog()
        var field = (shadowOf(dialog).view as FrameLayout).getChildAt(0) as EditText
        // The surrounding spaces must be trimmed before the callback receives the text.
        field.setText("  pass1 ")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("input:pass1"), calls)

        InputDialog(activity) { text -> calls.add("input:$text") }.showDialog()
        dialog = ShadowAlertDialog.getLatestAlertDialog()
        field = (shadowOf(dialog).view as FrameLayout).getChildAt(0) as EditText
        field.setText("   ")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The blank entry and the third dialog's cancel both leave calls at its single earlier
        // entry.
        InputDialog(activity) { text -> calls.add("input:$text") }.showDialog()
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("input:pass1"), calls)
    }

    @Test
    fun licenseDialogListsHeaderLibrariesAndLicenceFilesAndClosesOnBack() {
        val dialog = LicenseDialog(activity)
        dialog.show()
        val binding = binding(dialog) as RecyclerBinding
        val adapter = binding.recyclerView.adapter as RecyclerView.Adapter<*>
        // One header row, one row per LicenseEntry, then four rows for licence files.
        assertEquals(1 + app.config.LicenseEntry.all().size + 4, adapter.itemCount)
        binding.backButton.performClick()
        assertFalse(dialog.isShowing)
        // The latest dialog is still this one, so the back button opened no other dialog while
        // closing it.
        assertTrue(ShadowDialog.getLatestDialog() === dialog)
    }
}
