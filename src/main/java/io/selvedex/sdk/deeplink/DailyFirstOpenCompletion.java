package io.selvedex.sdk.deeplink;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.core.ObserverHub2;
import io.selvedex.sdk.domain.function.Completion;
import io.selvedex.sdk.domain.model.Result;

/**
 * Forwards the in-app message fetch result to every observer in ObserverHub2.observerList, on the
 * thread that calls handle.
 */
public final class DailyFirstOpenCompletion implements Completion<Result> {
    public DailyFirstOpenCompletion() {
    }

    @Override
    public void handle(Result result) {
        AbxLog.d("DailyFirstOpenAutoEventGenerator fetchInAppMessage completed: " + result, true);
        ObserverHub2.observerList.notifyObservers(result);
    }
}
