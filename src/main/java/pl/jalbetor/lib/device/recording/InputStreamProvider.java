/*
 * Supplies an input stream to read from, looked up by name.
 */
package pl.jalbetor.lib.device.recording;

import java.io.InputStream;

public interface InputStreamProvider {

    InputStream prepare(String name);
}
