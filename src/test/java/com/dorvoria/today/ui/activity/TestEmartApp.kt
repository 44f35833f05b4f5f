package com.dorvoria.today.ui.activity

import com.google.firebase.FirebaseApp

/**
 * The Application Robolectric runs for every test (its "Test" + manifest class name convention): the
 * app itself, after Firebase's init that the platform's FirebaseInitProvider does before
 * Application.onCreate (Robolectric creates no providers).
 */
class TestEmartApp : EmartApp() {
    override fun onCreate() {
        FirebaseApp.initializeApp(this)
        super.onCreate()
    }
}
