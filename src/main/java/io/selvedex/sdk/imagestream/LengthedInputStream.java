/*
 * Wraps a buffered stream and forwards reads, skips, marks, resets and close to it unchanged.
 * available() is the one exception: it always returns the fixed length given at construction and
 * does not shrink as bytes are read.
 */
package io.selvedex.sdk.imagestream;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class LengthedInputStream extends InputStream {

    public final InputStream stream;
    public final int length;

    public LengthedInputStream(BufferedInputStream stream, int length) {
        this.stream = stream;
        this.length = length;
    }

    @Override
    public int available() {
        // Returns the constructor's length whatever has been consumed; with an unknown HTTP
        // content length that is -1.
        return length;
    }

    @Override
    public void close() throws IOException {
        stream.close();
    }

    @Override
    public void mark(int readlimit) {
        stream.mark(readlimit);
    }

    @Override
    public boolean markSupported() {
        return stream.markSupported();
    }

    @Override
    public int read() throws IOException {
        return stream.read();
    }

    @Override
    public void reset() throws IOException {
        stream.reset();
    }

    @Override
    public long skip(long n) throws IOException {
        return stream.skip(n);
    }

    @Override
    public int read(byte[] b) throws IOException {
        return stream.read(b);
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        return stream.read(b, off, len);
    }
}
