/*
 * Loads a JSON string from a file on storage when that file exists, and otherwise from an Android
 * asset, behind the single-method loader interface; the constructor picks the source and load()
 * reads from it.
 */
package com.samsung.deploy.ips.core.data;

import android.content.Context;

import com.samsung.deploy.ips_common.core.data.JsonStringLoader;
import com.samsung.deploy.ips_common.core.data.StorageJsonStringReader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class MixedJsonStringLoader implements JsonStringLoader {
    JsonStringLoader loader;

    public MixedJsonStringLoader(Context context, String filePath, String assetPath) {
        // The existence check runs only once, here, so a file created or deleted later does not
        // change which source load() reads.
        if (new File(filePath).exists()) {
            loader = () -> {
                StorageJsonStringReader jsonStringReader = new StorageJsonStringReader();
                return jsonStringReader.load(filePath);
            };
        } else {
            loader = () -> {
                AssetJsonStringReader jsonStringReader = new AssetJsonStringReader(context);
                return jsonStringReader.load(assetPath);
            };
        }
    }


    @Override
    public String load() throws IOException {
        return loader.load();
    }
}
