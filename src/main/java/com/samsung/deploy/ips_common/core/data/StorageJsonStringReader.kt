/*
 * Reads the whole file at a path into a string.
 */
package com.samsung.deploy.ips_common.core.data

import java.io.FileReader

class StorageJsonStringReader : JsonStringReader {
    override fun load(path: String): String = FileReader(path).buffered().use { it.readText() }
}
