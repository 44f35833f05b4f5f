/*
 * Process-wide singleton that owns a background HandlerThread and a Handler on its looper, both
 * created lazily by the first getInstance call. callAsync wraps a Callable in a CallableTask tied
 * to a TaskCompletionSource, posts it and returns that source's Task. post hands runnables to the
 * executor from getExecutor, which is the shared HandlerExecutor.
 */
package app.mlkit;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.google.android.gms.internal.mlkit_common.zza;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public class MlHandler {
    private static final Object lock = new Object();

    private static MlHandler instance;

    private final Handler handler;

    private MlHandler(Looper looper) {
        handler = new zza(looper);
    }

    public static MlHandler getInstance() {
        // The lock makes concurrent first calls create only one thread and one instance.
        synchronized (lock) {
            if (instance == null) {
                // The second argument is the thread priority; start runs before getLooper, which
                // waits until the thread's looper exists.
                HandlerThread handlerThread = new HandlerThread("MLHandler", 9);
                handlerThread.start();
                Looper looper = handlerThread.getLooper();
                instance = new MlHandler(looper);
            }

            return instance;
        }
    }

    public static Executor getExecutor() {
        return HandlerExecutor.INSTANCE;
    }

    /**
     * Static accessor that lets other classes in this package reach the private handler.
     */
    static Handler getHandler(MlHandler mlHandler) {
        return mlHandler.handler;
    }

    public Task callAsync(Callable callable) {
        TaskCompletionSource source = new TaskCompletionSource();

        post(new CallableTask(callable, source));
        return source.getTask();
    }

    public void post(Runnable runnable) {
        Executor executor = getExecutor();
        executor.execute(runnable);
    }
}
