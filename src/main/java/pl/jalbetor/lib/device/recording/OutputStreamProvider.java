/*
 * Opens an output stream for a name, or throws FileNotFoundException.
 */
package pl.jalbetor.lib.device.recording;

import java.io.FileNotFoundException;
import java.io.OutputStream;

public interface OutputStreamProvider {

    OutputStream prepare(String name) throws FileNotFoundException;
}
