/*
 * Returns the given executor unchanged, or, when it is null, the executor obtained from the held
 * default provider.
 */
package app.mlkit;

import java.util.concurrent.Executor;

public class ExecutorResolver {
    private final ga.b_2 defaultExecutorProvider;

    public ExecutorResolver(ga.b_2 defaultExecutorProvider) {
        this.defaultExecutorProvider = defaultExecutorProvider;
    }

    public Executor executorOrDefault(Executor executor) {
        if (executor != null) {
            return executor;
        }

        return (Executor) defaultExecutorProvider.get();
    }
}
