/*
 * Shows one push message as a dialog, and the activity finishes with it. `showPush` reads the
 * title, body and link from the intent. `onNewIntent` dismisses the current dialog and shows the
 * new push in its place, and `onDestroy` dismisses whatever is still showing. A push with a link
 * gets link and close buttons; one without a link gets a single confirm button.
 */
package com.dorvoria.today.ui.activity

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import app.ui.support.DialogHelper
import com.dorvoria.today.R
import com.dorvoria.today.data.remote.api.AppInfoApi
import com.dorvoria.today.presentation.activity.main.MainActivity
import logging.TreeLogger

/**
 * The popup of an FCM push while the app is in the foreground (FirebaseMessagingProxyService, or
 * a tap on its notification): the push's title and body, and a button to its link when it has one.
 * The link opens in the main screen, and the message is marked read.
 */
open class FcmPushPopupActivity : AppCompatActivity() {

    private var dialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showPush(intent)
    }

    override fun onDestroy() {
        dialog?.dismiss()
        dialog = null
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        dialog?.dismiss()
        showPush(intent)
    }

    private fun showPush(intent: Intent) {
        val title = intent.getStringExtra("title")
        val body = intent.getStringExtra("body") ?: ""
        val link = intent.getStringExtra("link") ?: ""
        TreeLogger.debug("push popup: $title / $body / $link")
        // There is nothing to show when both title and body are empty, so the activity closes at
        // once; a title alone or a body alone is enough.
        if (body.isEmpty() && title.isNullOrEmpty()) {
            finish()
            return
        }
        dialog = if (link.isNotEmpty()) {
            DialogHelper.createDialog(
                this, title, body, getString(R.string.push_popup_link_button),
                { dlg, _ ->
                    dlg.dismiss()
                    // The message id comes from the same intent. Without one, the read mark is
                    // skipped but the link still opens.
                    openLink(link, intent.getStringExtra("messageId") ?: "")
                },
                getString(R.string.push_popup_close_button),
                { dlg, _ ->
                    dlg.dismiss()
                    finish()
                })
        } else {
            DialogHelper.createDialog(
                this, title, body, getString(R.string.push_popup_confirm_button),
                { dlg, _ ->
                    dlg.dismiss()
                    finish()
                }, null, null)
        }
        dialog?.show()
    }

    private fun openLink(link: String, messageId: String) {
        if (messageId.isNotEmpty()) {
            AppInfoApi(this).markMessageRead(messageId, true)
        }
        // MainActivity gets the command plus a scheme link carrying the push's link, the same form
        // a page's open_main_webpage command has. CLEAR_TOP brings an existing main screen to the
        // front rather than stacking a new one.
        val uri = "emart-today://open_main_webpage/?link=$link"
        startActivity(Intent(this, MainActivity::class.java).apply {
            putExtra("command", "open_main_webpage")
            putExtra("uri", uri)
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        })
        finish()
    }
}
