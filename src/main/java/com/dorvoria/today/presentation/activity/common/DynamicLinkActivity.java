package com.dorvoria.today.presentation.activity.common;

import deeplink.PendingLinkData;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.dorvoria.today.ui.activity.EmartApp;
import com.dorvoria.today.core.util.ExceptionLogger;
import com.dorvoria.today.core.util.LinkUtil;
import com.dorvoria.today.presentation.activity.main.MainActivity;
import com.google.android.gms.tasks.Task;

import results.VoidResult;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import appservices.AppServices;

import logging.DebugLog;

import callbacks.ResultCallback;

import linkresolver.LinkResolvers;

public final class DynamicLinkActivity extends Activity {

    private static final VoidResult handleDynamicLink(DynamicLinkActivity activity, PendingLinkData dynamicLinkData) {
        Uri deepLink = dynamicLinkData != null ? dynamicLinkData.getLink() : null;

        DebugLog.debug("firebase deep link: " + deepLink);

        if (deepLink != null) {
            activity.startMainWithLink(deepLink);
        }

        activity.finish();

        return VoidResult.INSTANCE;
    }

    private static final void invokeSuccessCallback(ResultCallback callback, Object result) {
        callback.onResult(result);
    }

    private static final void handleFailure(DynamicLinkActivity activity, Exception e) {
        ExceptionLogger.INSTANCE.logException(e);
        activity.finish();
    }

    private final void startMainWithLink(Uri link) {
        String startWithDeepLink = LinkUtil.INSTANCE.getLinkParameter(link);
        DebugLog.debug("startWithDeepLink = " + startWithDeepLink);

        try {
            startWithDeepLink = URLDecoder.decode(startWithDeepLink, "utf-8");
        } catch (UnsupportedEncodingException e) {
            ExceptionLogger.INSTANCE.logException(e);
        }

        DebugLog.debug("decode startWithDeepLink = " + startWithDeepLink);

        String uri = "sample-app://open_main_webpage/?link=" + startWithDeepLink;

        Intent intent = new Intent(this, MainActivity.class);

        // Either pass the link as a plain extra or wrap it in a "Main" command
        if (!(EmartApp.Companion.getInstance().shouldUseCommand())) {
            intent.putExtra("extra_link_url", uri);
        } else {
            intent.putExtra("command", commands.CommandType.Main.getValue());
            intent.putExtra("uri", uri);
        }

        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Task task = LinkResolvers.forApp(AppServices.INSTANCE).getDynamicLink(getIntent());

        ResultCallback onLinkResolved = given0 -> handleDynamicLink(this, (PendingLinkData) given0);

        DynamicLinkActivity activity = this;

        task.addOnSuccessListener(
                this, result -> invokeSuccessCallback(onLinkResolved, result)
        ).addOnFailureListener(this, e -> handleFailure(activity, e));
    }
}
