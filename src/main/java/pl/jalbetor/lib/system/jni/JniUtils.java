/*
 * Unpacks a native library stored as a classpath resource into the temporary directory given by
 * FileUtils, and can then load it with System.load. The resource string is split into a folder and
 * a file name. A name without a dot is turned into the platform's library file name. Missing
 * resources and I/O failures surface as UnsatisfiedLinkError.
 */
package pl.jalbetor.lib.system.jni;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import pl.jalbetor.lib.system.file.FileUtils;

public class JniUtils {
    private static final String DOT = ".";
    private static final String SLASH = "/";

    public static void loadLibraryFromResource(String resource) {
        String libraryPath = unpackLibraryFromResource(resource);
        System.load(libraryPath);
    }

    public static String unpackLibraryFromResource(String resource) {
        String resourceRoot = SLASH;
        // This is 0 when there is no slash, so a bare name is looked up under the root "/". For
        // example, "native/foo" gives 7, root "/native/" and name "foo".
        int rootEndIndex = resource.lastIndexOf(SLASH) + 1;

		/*
         * Fix path and name of library file
		 */

        if (rootEndIndex > 0) {
            // A leading slash already makes the path absolute, so the default "/" is dropped to
            // avoid a doubled slash.
            if (resource.startsWith(SLASH)) {
                resourceRoot = "";
            }
            resourceRoot += resource.substring(0, rootEndIndex);

            resource = resource.substring(rootEndIndex);
        }

        if (!resource.contains(DOT)) {
            // Adds the platform prefix and suffix, e.g. "foo" becomes "libfoo.so" on Linux.
            resource = System.mapLibraryName(resource);
        }

        String resourcePath = resourceRoot + resource;

        try {
			/*
			 * Get temporary directory
			 */
            File tempDirectory = FileUtils.getInstance().getTempDirectory();

            File tempFile = new File(tempDirectory, resource);
            // The copy is removed when the JVM exits normally.
            tempFile.deleteOnExit();

            InputStream libraryInputStream = JniUtils.class.getResourceAsStream(resourcePath);
            if (libraryInputStream == null) {
                throw new UnsatisfiedLinkError("Resource file '" + resourcePath + "' not found.");
            }

            try {
				/*
				 * Store library in temporary directory
				 */
                FileUtils.getInstance().copy(libraryInputStream, tempFile);
            } finally {
                libraryInputStream.close();
            }
            return tempFile.getAbsolutePath();
        } catch (IOException exc) {
            throw new UnsatisfiedLinkError("Library '" + resourcePath + "' can not be loaded " + exc.getMessage());
        }
    }
}
