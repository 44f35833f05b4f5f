/*
 * Lets a developer pick a DevMode from a group of buttons, toggle a dev-mode switch, reset all dev
 * settings, or apply the chosen mode. The selected mode is only held in selectedMode until Apply
 * is confirmed. Only then is it persisted, and the session, backend login, widgets, push state and
 * cache are cleared if it differs from the mode read at construction. The apply and reset paths
 * finish with RESULT_OK and a boolean extra telling the caller whether it must recreate. Close
 * finishes without setting a result.
 */
package com.dorvoria.today.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.databinding.DataBindingUtil
import com.dorvoria.today.R
import com.dorvoria.today.widget.EmartWidgetUtil
import com.igaworks.v2.core.AdBrixRm
import com.tms.sdk.api.request.Logout
import l3.DevModeSettings
import l3.PushManager
import app.ads.CookieStore as SessionManager
import l3.showConfirmDialog
import v2.ActivityMiniDevModeBinding
import w2.DevMode
import z2.SessionCache

class MiniDevModeActivity : AppCompatActivity(), View.OnClickListener {

    companion object {
        private const val EXTRA_IS_RECREATE_REQUIRED = "extra_is_recreate_required"
    }

    private lateinit var binding: ActivityMiniDevModeBinding

    /**
     * Read once when the activity object is constructed, and used as the baseline that
     * applyChanges compares against.
     */
    private val initialMode: DevMode = DevModeSettings.currentMode()
    private var selectedMode: DevMode = initialMode

    /**
     * Used only if the theme has no colorButtonNormal, because onCreate overwrites it with the
     * theme value.
     */
    private var normalBtnColor: Int = -0x29292A

    private fun applyChanges() {
        // For example, if A was active and A is still selected, nothing is persisted or cleared
        // and the extra is false.
        val isRecreateRequired = initialMode != selectedMode
        if (isRecreateRequired) {
            DevModeSettings.applyMode(this, selectedMode)
            clearSession()
        }

        val data = Intent().apply {
            putExtra(EXTRA_IS_RECREATE_REQUIRED, isRecreateRequired)
        }
        setResult(Activity.RESULT_OK, data)
    }

    private fun clearSession() {
        SessionManager.getInstance().setSession(null)
        clearBackendSession()
        EmartWidgetUtil.getInstance().resetWidgets(this)
        PushManager.getInstance().reset()
        SessionCache.getInstance().data = null
    }

    private fun clearBackendSession() {
        // The Logout request's callback ignores its result, so a failed backend logout is not
        // reported.
        AdBrixRm.logout()
        Logout(this).request { _, _ -> }
    }

    private fun selectMode(mode: DevMode) {
        // Re-tapping the already selected mode skips the button repaint.
        if (selectedMode == mode) return

        selectedMode = mode
        updateModeButtons(mode)
    }

    private fun updateModeButtons(selectedMode: DevMode) {
        binding.webServerGroup.referencedIds.forEach {
            val view = binding.root.findViewById<Button>(it)
            // Buttons are matched to the mode by comparing their visible text with the mode's
            // label, so every button's text must equal its label exactly.
            if (view.text.toString() == selectedMode.label(this)) {
                view.background.setTint(0xFFFFB81C.toInt())
            } else {
                view.background.setTint(normalBtnColor)
            }
        }

        binding.tvModeSubtitle.setText(selectedMode.subtitle())
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_close -> {
                finish()
            }

            R.id.btn_init -> {
                // Reset clears the session and resets settings even when the mode is unchanged, so
                // it always reports that a recreate is required.
                showConfirmDialog(getString(R.string.confirm_init_dev_mode)) { _, _ ->
                    clearSession()
                    DevModeSettings.resetForInit(this)

                    val data = Intent().apply {
                        putExtra(EXTRA_IS_RECREATE_REQUIRED, true)
                    }
                    setResult(Activity.RESULT_OK, data)

                    finish()
                }
            }

            R.id.btn_apply -> {
                showConfirmDialog(getString(R.string.confirm_apply_changes)) { _, _ ->
                    applyChanges()
                    finish()
                }
            }

            R.id.switch_emoney_go_dev_mode -> {
                // Unlike the mode choice, the switch is persisted at once, without waiting for
                // Apply.
                DevModeSettings.setDevModeEnabled(this, (v as SwitchCompat).isChecked)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_mini_dev_mode)

        val attrs = intArrayOf(android.R.attr.colorButtonNormal)
        val themeAttr = obtainStyledAttributes(attrs)
        // Index 0 refers to the single attribute requested above, and recycle must follow so that
        // the TypedArray is returned.
        this.normalBtnColor = themeAttr.getColor(0, -0x29292A)
        themeAttr.recycle()

        updateModeButtons(initialMode)
        binding.switchEmoneyGoDevMode.isChecked = DevModeSettings.isDevModeEnabled()
        binding.btnClose.setOnClickListener(this)
        binding.btnInit.setOnClickListener(this)
        binding.btnClose.setOnClickListener(this)
        binding.btnApply.setOnClickListener(this)
        binding.switchEmoneyGoDevMode.setOnClickListener(this)

        // Each server button's tag holds the ordinal of the mode it selects
        binding.webServerGroup.referencedIds.forEach {
            binding.root.findViewById<Button>(it).setOnClickListener {
                // The inner `it` is the clicked view, and a tag that is not an Int throws
                // ClassCastException here.
                selectMode(DevMode.values()[it.tag as Int])
            }
        }
    }
}
