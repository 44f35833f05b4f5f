/*
 * Holds the single ML Kit context for the process. initialize or initializeWithExecutor must
 * succeed once before getInstance is called. Initialization builds a component container from the
 * discovered components together with the application Context and this object. getComponent then
 * looks components up in that container, and getContext fetches the entry for Context.class.
 */
package app.mlkit;

import android.content.Context;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.mlkit.common.internal.MlKitComponentDiscoveryService;

import java.util.List;
import java.util.concurrent.Executor;

public class MlKitContext {
    private static final Object lock = new Object();

    private static MlKitContext instance;

    private i9.o_2 componentContainer;

    private MlKitContext() {}

    public static MlKitContext getInstance() {
        synchronized (lock) {
            // instance is assigned before the container is built, so sharing the lock means
            // callers only see it after initializeWithExecutor has finished.
            Preconditions.checkState(instance != null, "MlKitContext has not been initialized");
            return Preconditions.checkNotNull(instance);
        }
    }

    public static MlKitContext initialize(Context context) {
        synchronized (lock) {
            // Uses the main-thread executor by default; the nested synchronized block takes the
            // same lock again without blocking, because Java monitors are reentrant.
            return initializeWithExecutor(context, TaskExecutors.MAIN_THREAD);
        }
    }

    public static MlKitContext initializeWithExecutor(Context context, Executor executor) {
        synchronized (lock) {
            // A second initialization fails this check instead of replacing the existing instance.
            Preconditions.checkState(instance == null, "MlKitContext is already initialized");
            MlKitContext mlKitContext = new MlKitContext();
            instance = mlKitContext;
            Context applicationContext = getApplicationContext(context);

            i9.g_2 componentDiscoveryService = i9.g_2.c(
                    applicationContext,
                    MlKitComponentDiscoveryService.class
            );

            List components = componentDiscoveryService.b();

            i9.o_2 container = i9.o_2.m(executor)
                    .d(components)
                    .b(i9.c_2.q(applicationContext, Context.class))
                    .b(i9.c_2.q(mlKitContext, MlKitContext.class))
                    .e();

            mlKitContext.componentContainer = container;
            container.p(true);

            return instance;
        }
    }

    /**
     * Prefers the application Context and falls back to the passed context only when
     * getApplicationContext returns null.
     */
    private static Context getApplicationContext(Context context) {
        Context applicationContext = context.getApplicationContext();
        if (applicationContext != null) {
            return applicationContext;
        }
        return context;
    }

    public Object getComponent(Class componentClass) {
        // Fails unless this object is still the stored singleton.
        Preconditions.checkState(
                instance == this,
                "MlKitContext has been deleted"
        );

        Preconditions.checkNotNull(componentContainer);
        return componentContainer.a(componentClass);
    }

    public Context getContext() {
        // Looks Context.class up through getComponent and casts the result back to Context.
        return (Context) getComponent(Context.class);
    }
}
