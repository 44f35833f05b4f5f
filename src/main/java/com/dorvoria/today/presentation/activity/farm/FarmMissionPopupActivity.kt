package com.dorvoria.today.presentation.activity.farm

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import app.ads.FarmMissionManager
import app.databinding.DialogButtonsBinding
import app.popup.FarmPopupType
import base.BaseActivity

/**
 * The mission popup FarmMissionManager.showMissionPopup opens: the title, message and two button
 * texts it puts in the intent, for a running (Ing), completed (Confirm) or failed (Error) mission.
 * Opened again while on top (SINGLE_TOP), it shows the new intent.
 */
class FarmMissionPopupActivity : BaseActivity<DialogButtonsBinding>() {

    private var type = FarmPopupType.Ing

    override fun inflateBinding(layoutInflater: LayoutInflater): DialogButtonsBinding =
        DialogButtonsBinding.inflate(layoutInflater)

    override fun initView(savedInstanceState: Bundle?) {
        show(intent)
        binding.cancelButton.setOnClickListener { onCancel() }
        binding.confirmButton.setOnClickListener { onConfirm() }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        show(intent)
    }

    private fun show(intent: Intent) {
        type = FarmPopupType.valueOf(intent.getStringExtra("type") ?: FarmPopupType.Ing.name)
        binding.titleText.text = intent.getStringExtra("title")
        binding.messageText.text = intent.getStringExtra("subTitle")
        binding.cancelButton.text = intent.getStringExtra("cancelButton")
        binding.confirmButton.text = intent.getStringExtra("confirmButton")
    }

    // Ing: go to the farm / keep going; Confirm: close / get the reward on the farm; Error: close / go to the farm.
    private fun onCancel() {
        val manager = FarmMissionManager.getInstance(applicationContext)
        when (type) {
            FarmPopupType.Ing -> manager.loadMissionUrl()
            FarmPopupType.Confirm -> manager.reset()
            FarmPopupType.Error -> Unit
        }
        finish()
    }

    private fun onConfirm() {
        val manager = FarmMissionManager.getInstance(applicationContext)
        when (type) {
            FarmPopupType.Ing -> {
                manager.setNavigationVisible(manager.isMissionPage)
                manager.openLandingPage()
            }
            FarmPopupType.Confirm -> {
                manager.loadMissionUrl()
                manager.reset()
            }
            FarmPopupType.Error -> manager.loadMissionUrl()
        }
        finish()
    }
}
