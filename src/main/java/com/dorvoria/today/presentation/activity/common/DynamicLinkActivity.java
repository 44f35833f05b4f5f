/*
 * Reads the Firebase dynamic link carried by the launching intent, forwards it to MainActivity and
 * then closes. onCreate starts the lookup, and its result goes either to handleDynamicLink or to
 * handleFailure; both finish the activity. startMainWithLink resolves the link through LinkHelper,
 * URL-decodes it and embeds it in an app URI, which it passes to MainActivity by one of two extras
 * schemes.
 */
package com.dorvoria.today.presentation.activity.common;

import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.dorvoria.today.ui.activity.EmartApp;
import com.dorvoria.today.core.util.AppHelper;
import com.dorvoria.today.core.util.LinkHelper;
import com.dorvoria.today.presentation.activity.main.MainActivity;
import com.google.android.gms.tasks.Task;

import kotlin.Unit;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import com.google.firebase.Firebase;

import logging.TreeLogger;

import kotlin.jvm.functions.Function1;

import com.google.firebase.dynamiclinks.FirebaseDynamicLinksKt;

public final class DynamicLinkActivity extends Activity {

    /**
     * Success callback that returns Unit to fit the Function1 wrapper. A null result or a result
     * without a link skips navigation, but the activity still finishes.
     */
    private static final Unit handleDynamicLink(DynamicLinkActivity activity, PendingDynamicLinkData dynamicLinkData) {
        Uri deepLink = dynamicLinkData != null ? dynamicLinkData.getLink() : null;

        TreeLogger.INSTANCE.debug("firebase deep link: " + deepLink);

        if (deepLink != null) {
            activity.startMainWithLink(deepLink);
        }

        activity.finish();

        return Unit.INSTANCE;
    }

    private static final void invokeSuccessCallback(Function1 callback, Object result) {
        callback.invoke(result);
    }

    /**
     * Failure path that logs the error and closes without starting MainActivity.
     */
    private static final void handleFailure(DynamicLinkActivity activity, Exception e) {
        AppHelper.INSTANCE.logException(e);
        activity.finish();
    }

    private final void startMainWithLink(Uri link) {
        String startWithDeepLink = LinkHelper.INSTANCE.getOriginLink(link);
        TreeLogger.INSTANCE.debug("startWithDeepLink = " + startWithDeepLink);

        try {
            // If decoding throws, the value from LinkHelper is kept as it was. Example: "a%2Fb"
            // becomes "a/b", and any '+' turns into a space.
            startWithDeepLink = URLDecoder.decode(startWithDeepLink, "utf-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            AppHelper.INSTANCE.logException(e);
        }

        TreeLogger.INSTANCE.debug("decode startWithDeepLink = " + startWithDeepLink);

        // The decoded link is appended without re-encoding.
        String uri = "sample-app://open_main_webpage/?link=" + startWithDeepLink;

        Intent intent = new Intent(this, MainActivity.class);

        // Either pass the link as a plain extra or wrap it in a "Main" command
        if (!(EmartApp.Companion.getInstance().getMainVisible())) {
            // The plain extra is used when the main screen is not visible.
            intent.putExtra("extra_link_url", uri);
        } else {
            // When the main screen is visible, the URI is sent with the Main command.
            intent.putExtra("command", app.config.WebpageTarget.Main.getAction());
            intent.putExtra("uri", uri);
        }

        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Task task = FirebaseDynamicLinksKt.getDynamicLinks(Firebase.INSTANCE).getDynamicLink(getIntent());

        Function1 onLinkResolved = given0 -> handleDynamicLink(this, (PendingDynamicLinkData) given0);

        DynamicLinkActivity activity = this;

        // Listeners registered with the activity are removed automatically when it stops.
        task.addOnSuccessListener(
                this, result -> invokeSuccessCallback(onLinkResolved, result)
        ).addOnFailureListener(this, e -> handleFailure(activity, e));
    }
}
