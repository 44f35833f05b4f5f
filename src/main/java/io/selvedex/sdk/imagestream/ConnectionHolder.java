/*
 * Carries the context and the current HTTP connection out of openStream so the caller can
 * disconnect it.
 */
package io.selvedex.sdk.imagestream;

import android.content.Context;

import java.net.HttpURLConnection;

public final class ConnectionHolder {
    public final Context context;
    public HttpURLConnection connection;

    public ConnectionHolder(Context context) {
        this.context = context;
    }
}
