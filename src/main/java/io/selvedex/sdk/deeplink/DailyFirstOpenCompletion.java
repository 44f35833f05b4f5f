package io.selvedex.sdk.deeplink;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.core.InAppMessageFetchObservers;
import io.selvedex.sdk.domain.function.Completion;
import io.selvedex.sdk.domain.model.Result;

/**
 * Forwards the in-app message fetch result to every observer in InAppMessageFetchObservers.observerList, on the
 * thread that calls handle.
 */
public final class DailyFirstOpenCompletion implements Completion<Result> {
    public DailyFirstOpenCompletion() {
    }

    @Override
    public void handle(Result result) {
        AbxLog.d("DailyFirstOpenAutoEventGenerator fetchInAppMessage completed: " + result, true);
        InAppMessageFetchObservers.observerList.notifyObservers(result);
    }
}
