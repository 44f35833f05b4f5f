/*
 * Connects the install-referrer client's callbacks to the SDK's referrer flow. A successful setup
 * hands the shared params map and the handler's client to the handler's static processReferrer.
 * Both callbacks then mark the fetch completed and pass the same params and handler to the
 * callback.
 */
package io.selvedex.sdk.core;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;

import io.selvedex.sdk.component.AbxLog;

import java.util.HashMap;

/**
 * Receives results from the Play install-referrer service. Only OK reads the referrer; every other
 * code is just logged.
 */
public final class InstallReferrerListener implements InstallReferrerStateListener {

    public final InstallReferrerHandler fetcher;
    /**
     * Raw map, shared by reference with processReferrer and the callback, so entries either one
     * adds reach the other.
     */
    public final HashMap params;
    public final ReferrerCallback callback;

    public InstallReferrerListener(InstallReferrerHandler installReferrerFetcher, HashMap params, ReferrerCallback callback) {
        this.fetcher = installReferrerFetcher;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public final void onInstallReferrerServiceDisconnected() {
        AbxLog.d("InstallReferrerResponse : SERVICE_DISCONNECTED", true);
        // A disconnect is treated as a finished fetch, so the callback still runs even though no
        // referrer was read.
        fetcher.reportReferrerCompleted(true);
        callback.onReferrerResult(params, fetcher);
    }

    @Override
    public final void onInstallReferrerSetupFinished(final int responseCode) {

        switch (responseCode) {
            case InstallReferrerClient.InstallReferrerResponse.OK:
                // Runs before the completion report below, so the callback is only invoked after
                // processReferrer returns.
                InstallReferrerHandler.processReferrer(fetcher, params, fetcher.referrerClient);

                break;
            case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                AbxLog.d("InstallReferrerResponse : FEATURE_NOT_SUPPORTED", true);
                break;
            case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                AbxLog.d("InstallReferrerResponse : SERVICE_UNAVAILABLE", true);
                break;
            case InstallReferrerClient.InstallReferrerResponse.SERVICE_DISCONNECTED:
                AbxLog.d("InstallReferrerResponse : SERVICE_DISCONNECTED", true);

                break;
            case InstallReferrerClient.InstallReferrerResponse.DEVELOPER_ERROR:
                AbxLog.d("InstallReferrerResponse : DEVELOPER_ERROR", true);

                break;
            // Unlisted codes are not logged but still reach the completion report.
            default:
                break;
        }
        // This is reached for every response code, so the caller is always told the fetch has
        // finished, even when no referrer was read.
        fetcher.reportReferrerCompleted(true);
        callback.onReferrerResult(params, fetcher);
    }
}
