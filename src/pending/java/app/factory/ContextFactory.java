/*
 * Builds a ModuleContext on each get from a Context and a dependency taken from the two objects
 * passed to the constructor. create mirrors the constructor, and newInstance builds the product
 * directly.
 */
package app.factory;

import android.content.Context;

public final class ContextFactory implements a8.b_2 {
    private final fe.a_2 contextProvider;
    private final fe.a_2 dependencyProvider;

    public ContextFactory(
            fe.a_2 contextProvider,
            fe.a_2 dependencyProvider
    ) {
        this.contextProvider = contextProvider;
        this.dependencyProvider = dependencyProvider;
    }

    public static ContextFactory create(
            fe.a_2 contextProvider,
            fe.a_2 dependencyProvider
    ) {
        return new ContextFactory(contextProvider, dependencyProvider);
    }

    public static ModuleContext newInstance(Context context, Object dependency) {
        // The dependency is cast to Module, so anything else fails here with ClassCastException.
        return new ModuleContext(context, (Module) dependency);
    }

    @Override
    public ModuleContext get() {
        return newInstance((Context) contextProvider.get(), dependencyProvider.get());
    }
}
