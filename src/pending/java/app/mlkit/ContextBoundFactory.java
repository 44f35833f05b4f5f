/*
 * Creates a ContextComponent from the Context that the container returns for Context.class.
 */
package app.mlkit;

import android.content.Context;

public final class ContextBoundFactory implements i9.h_2 {
    @Override
    public final Object a(i9.e_2 container) {
        return new ContextComponent((Context) container.a(Context.class));
    }
}
