/*
 * Runs a task while a ThreadGuard claims the TaskQueue for the current thread, then releases it so
 * the next queued item runs.
 */
package app.mlkit;

public final class LockedRunnable implements Runnable {
    public final TaskQueue lock;
    public final Runnable task;

    public LockedRunnable(TaskQueue lock, Runnable task) {
        this.lock = lock;
        this.task = task;
    }

    @Override
    public final void run() {
        ThreadGuard guard = new ThreadGuard(lock, null);
        Runnable runnable = task;

        // The guard is closed on both paths; a failure while closing after a task failure is
        // attached as suppressed, so the task's own exception still propagates.
        try {
            runnable.run();
        } catch (Throwable e) {
            try {
                guard.close();
            } catch (Throwable e1) {
                e.addSuppressed(e1);
            }
            throw e;
        }
        guard.close();
    }
}
