package co.ab180.airbridge.internal;

import java.io.Closeable;

import co.ab180.airbridge.internal.data.Payload;

import le.f_2;

/**
 * Being Closeable, it can be used in try-with-resources.
 */
public interface Repository extends Closeable {

    void start();

    Object sendPayload(
        Payload payload,
        f_2 continuation
    );

    void stop();

}
