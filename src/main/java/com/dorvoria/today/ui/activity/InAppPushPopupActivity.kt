package com.dorvoria.today.ui.activity

/**
 * The popup of a mission push (isMissionPush "Y") while the app is in the foreground: shown in the
 * app instead of a notification, the same way as [FcmPushPopupActivity].
 */
class InAppPushPopupActivity : FcmPushPopupActivity()
