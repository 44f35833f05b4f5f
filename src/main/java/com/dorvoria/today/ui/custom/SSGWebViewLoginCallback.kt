/*
 * On a successful login it stores false under pk_is_first_login in the AccountManager, and a
 * failed login changes nothing.
 */
package com.dorvoria.today.ui.custom

import app.ads.AccountManager
import listener.SsgLoginListener

class SSGWebViewLoginCallback(private val appServices: AccountManager) : SsgLoginListener {

    override fun onLoginFailed() {
    }

    override fun onLoginSucceeded() {
        appServices.putBoolean("pk_is_first_login", false)
    }
}
