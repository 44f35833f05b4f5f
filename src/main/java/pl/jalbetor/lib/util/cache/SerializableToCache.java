package pl.jalbetor.lib.util.cache;

import java.io.InputStream;
import java.io.OutputStream;

public interface SerializableToCache<V> {

    /**
     * Read object data from input stream.
     */
    V readFromStream(InputStream inputStream);

    /**
     * Write object data into output stream.
     */
    void writeToStream(OutputStream outputStream);
}
