/*
 * Opens a resource named by a path as an input stream.
 */
package pl.jalbetor.lib.media;

import java.io.InputStream;

public interface ResourceReader {
	InputStream open(String path);
}
