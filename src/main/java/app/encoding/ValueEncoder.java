/*
 * Declares one encode step over an object and a context that may throw IOException.
 */
package app.encoding;

import java.io.IOException;

public interface ValueEncoder {
    void encode(Object obj, Object context) throws IOException;
}
