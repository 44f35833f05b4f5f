package com.igaworks.v2.core.application;

import android.content.Context;

import io.selvedex.sdk.callback.RepositoryImpl;

/** Starts the SDK from the Application. */
public class AbxActivityHelper {

    /**
     * Both keys must be exactly 22 characters (the SDK's check); otherwise the SDK stays off and
     * every later call is dropped. Returns whether the SDK started.
     */
    public static boolean initializeSdk(Context context, String appKey, String secretKey) {
        return RepositoryImpl.initialize(context.getApplicationContext(), appKey, secretKey) != null;
    }
}
