package com.samsung.deploy.ips_common.core.data;

import java.io.IOException;

/**
 * This can use both Android assets, or file systems.
 */
public interface JsonStringLoader {
    /**
     * Returns the whole JSON text; read failures surface as IOException.
     */
    String load() throws IOException;
}
