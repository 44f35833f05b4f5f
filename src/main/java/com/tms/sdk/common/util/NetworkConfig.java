/*
 * Gathers an optional API timeout, retry count and backoff multiplier through the Builder. When
 * apply runs, only the values that were set are stored; boxed fields stay null for unset ones.
 */
package com.tms.sdk.common.util;

import android.content.Context;

/**
 * Timeout and retries of the SDK's API calls; stored by TMS.Builder.build.
 */
public class NetworkConfig {
    private Integer timeout;
    private Integer retryCount;
    private Float backoffMultiplier;

    private NetworkConfig() {
    }

    public void apply(Context context) {
        if (timeout != null) TMSUtil.setNetworkTimeout(context, timeout);
        if (retryCount != null) TMSUtil.setNetworkRetryCount(context, retryCount);
        if (backoffMultiplier != null) TMSUtil.setNetworkBackoffMultiplier(context, backoffMultiplier);
    }

    public static class Builder {
        private final NetworkConfig config = new NetworkConfig();

        /**
         * The value is passed on unchecked, so zero or negative numbers reach TMSUtil as given.
         */
        public Builder setTimeout(int millis) { config.timeout = millis; return this; }
        public Builder setRetryCount(int count) { config.retryCount = count; return this; }
        public Builder setBackoffMultiplier(float multiplier) { config.backoffMultiplier = multiplier; return this; }

        public NetworkConfig create() {
            return config;
        }
    }
}
