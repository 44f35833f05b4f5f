package com.dorvoria.today.ui.activity

import com.google.firebase.FirebaseApp

/**
 * The Application Robolectric runs for every test (its "Test" + manifest class name convention): the
 * app itself, after Firebase's init that the platform's FirebaseInitProvider does before
 * Application.onCreate (Robolectric creates no providers).
 */
class TestEmartApp : EmartApp() {
    override fun onCreate() {
        // the platform's default handler of an uncaught exception: it logs the fatal exception (Crashlytics,
        // set up by onCreate, hands on to it; without one it would exit the test JVM)
        Thread.setDefaultUncaughtExceptionHandler { thread, e ->
            System.err.println("FATAL EXCEPTION: ${thread.name}")
            e.printStackTrace()
        }
        FirebaseApp.initializeApp(this)
        super.onCreate()
    }
}
