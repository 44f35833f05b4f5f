/*
 * Guesses a MIME type from a path's file name, or returns null when the name is not recognized.
 */
package pl.jalbetor.lib.media;

import java.net.URLConnection;

public class MediaUtils {

	public static String getMimeTypeFromFilePath(final String path) {
		return URLConnection.guessContentTypeFromName(path);
	}
}
