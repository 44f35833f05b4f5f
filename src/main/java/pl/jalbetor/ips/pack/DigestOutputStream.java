/*
 * Forwards every written byte unchanged to the wrapped stream and feeds the same bytes into a
 * running hash, so that after writing ends the caller can read a hex digest of everything that
 * passed through.
 */
package pl.jalbetor.ips.pack;

import org.apache.commons.codec.digest.DigestUtils;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;

public class DigestOutputStream extends FilterOutputStream {

    /**
     * Each write overload updates this before passing the bytes on. The hash is SHA-256 unless the
     * constructor is given another algorithm name.
     */
    private final MessageDigest digest;

    @Override
    public void write(int i) throws IOException {
        digest.update((byte)i);
        out.write(i);
    }

    public DigestOutputStream(OutputStream out) {
        this(out, "SHA-256");
    }

    public DigestOutputStream(OutputStream out, String algorithm) {
        super(out);
        this.digest = DigestUtils.getDigest(algorithm);
    }

    @Override
    public void write(byte[] b) throws IOException {
        digest.update(b);
        out.write(b);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        digest.update(b, off, len);
        out.write(b, off, len);
    }

    /**
     * MessageDigest.digest() finishes the hash and resets it, so call this once, after the last
     * write; a second call would cover only bytes written since.
     */
    public String getHex() {
        return org.apache.commons.codec.binary.Hex.encodeHexString(digest.digest());
    }

}
