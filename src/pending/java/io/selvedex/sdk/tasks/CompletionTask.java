/*
 * Runs the repository's completion handler with a callback that ignores its result.
 */
package io.selvedex.sdk.tasks;

import io.selvedex.sdk.config.ApiClient;
import io.selvedex.sdk.callback.RepositoryImpl;
import io.selvedex.sdk.domain.function.Completion;
import io.selvedex.sdk.domain.model.Result;

public final class CompletionTask {
    public final ApiClient client;

    public final Completion<Result> completion;

    public CompletionTask(ApiClient client) {
        this.client = client;
        this.completion = result -> {};
    }

    /**
     * client must be a RepositoryImpl; otherwise the cast throws ClassCastException.
     */
    public void run() {
        ((RepositoryImpl) client).completionHandler.execute(completion);
    }
}
