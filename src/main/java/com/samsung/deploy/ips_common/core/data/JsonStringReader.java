/*
 * Reads a string from the location passed in, such as a storage path or an asset path.
 */
package com.samsung.deploy.ips_common.core.data;

import java.io.IOException;

public interface JsonStringReader {
    String load(String stringLocation) throws IOException;
}
