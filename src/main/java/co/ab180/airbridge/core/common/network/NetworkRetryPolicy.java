/*
 * Sets up a retry policy from fixed base-class settings and decides whether a failure counts as a
 * network error: an InternalErrorException, UnknownHostException, ConnectException or other
 * IOException.
 */
package co.ab180.airbridge.core.common.network;

import co.ab180.airbridge.core.common.RetryPolicy;

import java.io.IOException;
import java.net.ConnectException;
import java.net.UnknownHostException;

public final class NetworkRetryPolicy extends RetryPolicy {

    public NetworkRetryPolicy() {
        super(1000L, 60000L, 2.0, Integer.MAX_VALUE);
    }

    /**
     * Returns false for null, since every check is an instanceof test.
     */
    public final boolean isNetworkException(Throwable exception) {

        return (
                (exception instanceof InternalErrorException)
                        || (exception instanceof UnknownHostException)
                        || (exception instanceof ConnectException)
                        || (exception instanceof IOException));
    }
}
