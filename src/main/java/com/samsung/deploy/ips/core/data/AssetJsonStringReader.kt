/*
 * Reads a whole asset file as text, and use closes the reader even when reading throws.
 */
package com.samsung.deploy.ips.core.data

import android.content.Context

import com.samsung.deploy.ips_common.core.data.JsonStringReader

class AssetJsonStringReader(
    private val context: Context
) : JsonStringReader {
    override fun load(path: String): String {
        return context.assets.open(path).bufferedReader().use { it.readText() }
    }
}
