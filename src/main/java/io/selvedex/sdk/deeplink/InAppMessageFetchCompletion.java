package io.selvedex.sdk.deeplink;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.core.InAppMessageFetchObservers;
import io.selvedex.sdk.domain.function.Completion;
import io.selvedex.sdk.domain.model.Result;

/**
 * Completion given to fetchInAppMessage on every session start. It publishes the fetch Result to
 * InAppMessageFetchObservers listeners.
 */
public final class InAppMessageFetchCompletion implements Completion {
    @Override
    public final void handle(Object o) {
        // Any argument that is not a Result throws ClassCastException here.
        Result result = (Result) o;
        AbxLog.d("SessionAutoEventGenerator fetchInAppMessage completed: " + result, true);
        InAppMessageFetchObservers.observerList.notifyObservers(result);
    }
}
