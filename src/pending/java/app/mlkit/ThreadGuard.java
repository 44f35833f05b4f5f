package app.mlkit;

import com.google.android.gms.common.internal.Preconditions;

import java.io.Closeable;

final class ThreadGuard implements Closeable {
    final TaskQueue owner;

    ThreadGuard(TaskQueue owner, GuardAccess access) {
        this.owner = owner;
        // Claims the queue for the current thread; fails if another thread holds it
        Preconditions.checkState(TaskQueue.runningThread(owner).getAndSet(Thread.currentThread()) == null);
    }


    @Override
    public final void close() {
        // Clears the owner before runNext, so the next task can claim the queue without failing.
        TaskQueue.runningThread(owner).set(null);
        TaskQueue.runNext(owner);
    }
}
