package co.ab180.airbridge.core.collecting.common;

import java.io.Closeable;

import le.f_2;

public interface RequestRunner<R> extends Closeable {
    /**
     * Redeclared without IOException, so callers need not catch one.
     */
    @Override
    void close();

    Object request(f_2 continuation);
}
