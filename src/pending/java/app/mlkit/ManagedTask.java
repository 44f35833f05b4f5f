/*
 * Runs callables through a TaskQueue for a reference-counted resource that initializes lazily
 * before the first task and tears down when the last reference is released. Callers must call
 * retain first, because submit and releaseAsync both check that the count is above zero. submit
 * returns a Task that ends with the callable's result, its exception or cancellation. releaseAsync
 * queues the decrement on the same TaskQueue as submitted work.
 */
package app.mlkit;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.mlkit_common.zzrr;
import com.google.android.gms.tasks.CancellationToken;
import com.google.android.gms.tasks.CancellationTokenSource;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class ManagedTask {
    /**
     * Counts retain calls minus release steps that have already run.
     */
    private final AtomicInteger refCount = new AtomicInteger(0);
    /**
     * Records whether initialize has succeeded since the last full release.
     */
    private final AtomicBoolean initialized = new AtomicBoolean(false);

    protected final TaskQueue taskQueue = new TaskQueue();

    public abstract void initialize() throws va.a_2;

    protected abstract void onReleased();

    public Task submit(Executor executor, Callable callable, CancellationToken token) {
        Preconditions.checkState(refCount.get() > 0);

        // An already cancelled token returns a cancelled Task without queueing anything.
        if (token.isCancellationRequested())
            return Tasks.forCanceled();

        CancellationTokenSource cts = new CancellationTokenSource();
        // The source is bound to cts's token, so cts.cancel() moves the returned Task to
        // cancelled.
        TaskCompletionSource source = new TaskCompletionSource(cts.getToken());

        taskQueue.enqueue(
                new CancellableExecutor(
                        executor,
                        token,
                        cts,
                        source
                ),
                () -> {
                    // Cancellation is checked before initializing, after initializing, after the
                    // call and on failure, so a cancel requested at any of these points wins over
                    // a result or an exception.
                    if (token.isCancellationRequested()) {
                        cts.cancel();
                        return;
                    }

                    Object result;
                    try {
                        try {
                            // Lazily initialize before the first task runs
                            if (!initialized.get()) {
                                initialize();
                                // Set only after initialize returns, so a failed initialize is
                                // tried again by the next task.
                                initialized.set(true);
                            }
                            if (token.isCancellationRequested()) {
                                cts.cancel();
                                return;
                            }

                            result = callable.call();
                        } catch (RuntimeException exception) {
                            // Runtime exceptions from initialize or the callable are wrapped in
                            // va.a_2 with a fixed message; checked exceptions reach the outer
                            // catch unwrapped.
                            throw new va.a_2(
                                    "Internal error has occurred when executing ML Kit tasks",
                                    13,
                                    exception
                            );
                        }
                        if (token.isCancellationRequested()) {
                            cts.cancel();
                            return;
                        }

                        source.setResult(result);
                    } catch (Exception exception) {
                        if (token.isCancellationRequested()) {
                            cts.cancel();
                        } else {
                            source.setException(exception);
                        }
                    }
                }
        );
        return source.getTask();
    }

    public void retain() {
        refCount.incrementAndGet();
    }

    public void release(Executor executor) {
        // The returned Task is dropped, so callers of release cannot wait for teardown to finish.
        releaseAsync(executor);
    }

    public Task releaseAsync(Executor executor) {
        // Checked on the caller's thread, while the decrement itself runs later, in queue order.
        Preconditions.checkState(refCount.get() > 0);
        TaskCompletionSource source = new TaskCompletionSource();

        Runnable runnable = () -> {
            int decrementAndGet = refCount.decrementAndGet();
            // The count must never go below zero after a release.
            Preconditions.checkState(decrementAndGet >= 0);

            // Last reference released: tear down so the next use reinitializes
            if (decrementAndGet == 0) {
                onReleased();
                initialized.set(false);
            }

            zzrr.zza();
            // The returned Task completes with null once this release step has run.
            source.setResult(null);
        };

        TaskQueue queue = taskQueue;
        queue.enqueue(executor, runnable);
        return source.getTask();
    }
}
