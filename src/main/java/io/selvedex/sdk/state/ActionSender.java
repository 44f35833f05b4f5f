package io.selvedex.sdk.state;

import io.selvedex.sdk.callback.DataRegistry;
import io.selvedex.sdk.config.ApiClient;

/** The user-side settings the SDK sends with: the registry, the server side, the property limit. */
public final class ActionSender {
    public final DataRegistry dataRegistry;
    public final ApiClient apiClient;
    public int maxPropertyKeys = 100;

    public ActionSender(DataRegistry dataRegistry, ApiClient apiClient) {
        this.dataRegistry = dataRegistry;
        this.apiClient = apiClient;
    }
}
