/*
 * Builds a new Module on each get from three values fetched from the held objects: a Context,
 * options and an executor. Each value is cast to the type that newModule expects. create mirrors
 * the constructor, and newModule builds a Module without a factory.
 */
package app.factory;

import android.content.Context;

public final class ModuleFactory implements a8.b_2 {
    private final fe.a_2 contextProvider;
    private final fe.a_2 optionsProvider;
    private final fe.a_2 executorProvider;

    public ModuleFactory(
            fe.a_2 contextProvider,
            fe.a_2 optionsProvider,
            fe.a_2 executorProvider
    ) {
        this.contextProvider = contextProvider;
        this.optionsProvider = optionsProvider;
        this.executorProvider = executorProvider;
    }

    public static ModuleFactory create(
            fe.a_2 contextProvider,
            fe.a_2 optionsProvider,
            fe.a_2 executorProvider
    ) {
        return new ModuleFactory(contextProvider, optionsProvider, executorProvider);
    }

    public static Module newModule(Context context, i8.a_2 options, i8.a_2 executor) {
        return new Module(context, options, executor);
    }

    @Override
    public Module get() {
        // Every get fetches all three values again and constructs a fresh Module; a value of the
        // wrong type fails with ClassCastException.
        return newModule(
                (Context) contextProvider.get(),
                (i8.a_2) optionsProvider.get(),
                (i8.a_2) executorProvider.get()
        );
    }
}
