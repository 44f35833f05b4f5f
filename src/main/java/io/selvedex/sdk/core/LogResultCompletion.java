/*
 * A completion that only writes each result it receives to the debug log, labelled as a periodic
 * flush.
 */
package io.selvedex.sdk.core;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.domain.function.Completion;
import io.selvedex.sdk.domain.model.Result;

public final class LogResultCompletion implements Completion<Result> {

    @Override
    public final void handle(Result result) {
        AbxLog.d("flushAtIntervals: " + result.toString(), true);
    }
}
