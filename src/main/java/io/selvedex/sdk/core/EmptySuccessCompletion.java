/*
 * Wraps a completion so that, whatever result arrives, success or error, the wrapped completion
 * receives Success.empty() instead.
 */
package io.selvedex.sdk.core;

import io.selvedex.sdk.domain.function.Completion;
import io.selvedex.sdk.domain.model.Result;
import io.selvedex.sdk.domain.model.Success;

public final class EmptySuccessCompletion implements Completion<Result> {

    public final Completion delegate;

    public EmptySuccessCompletion(Completion completion) {
        delegate = completion;
    }

    @Override
    public final void handle(Result result) {
        delegate.handle(Success.empty());
    }
}
