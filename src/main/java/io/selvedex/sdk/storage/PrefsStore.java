/*
 * Backs the key-value store with Android SharedPreferences, choosing the preferences file once, in
 * the constructor. It first looks for the default file in the app's shared_prefs directory.
 * Failing that, it adopts the first file whose name contains shared_prefs: and which already
 * stores the data registry key; otherwise it keeps the default name. Every later write goes
 * through that one chosen prefs object.
 */
package io.selvedex.sdk.storage;

import android.content.Context;
import android.content.SharedPreferences;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.push.LogUtils;
import io.selvedex.sdk.strings.StringUtils;

import java.io.File;

public final class PrefsStore implements KeyValueStore {
    public final SharedPreferences prefs;
    public final Context context;

    public PrefsStore(Context context) {
        this.context = context;
        String sharedPrefDirPath = StringUtils.appendBoth(new StringBuilder(), context.getApplicationInfo().dataDir, "/shared_prefs/");

        AbxLog.d("SharedPreference Path: " + sharedPrefDirPath, true);
        File appDataDirectory = new File(sharedPrefDirPath);
        String selectedFileName = "shared_prefs:io.selvedex";

        // listFiles returns null when the directory is missing or unreadable, which skips the
        // search and keeps the default name.
        File[] files = appDataDirectory.listFiles();
        if (files != null && files.length > 0) {
            AbxLog.d("SharedPreference Size: " + files.length, true);
            boolean isSelected = false;

            for (File file: files) {
                if (file.getName().equals("shared_prefs:io.selvedex.xml")) {
                    AbxLog.d("Selected fileName: " + file.getName(), true);
                    isSelected = true;
                    break;
                }
            }

            // Without the default file, use another preferences file that already holds the data registry
            if (!isSelected) {
                // File listing order is unspecified, so when several files qualify, the one chosen
                // depends on that order.
                for (File file: files) {
                    if (file.getName().contains("shared_prefs:")) {
                        AbxLog.d("FileName: " + file.getName(), true);

                        // getSharedPreferences takes the name without the .xml extension.
                        String fileName = file.getName().replace(".xml", "");

                        final String keyDataRegistry = "abx_data_registry_v1";
                        SharedPreferences preferences = this.context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
                        if (preferences != null && preferences.getString(keyDataRegistry, null) != null) {
                            LogUtils.log("Selected fileName: ", fileName, true);
                            selectedFileName = fileName;
                            break;
                        }
                    }
                }
            }
        }
        prefs = context.getSharedPreferences(selectedFileName, Context.MODE_PRIVATE);
    }

    @Override
    public void putValue(final String key, final String value) {
        // apply updates memory at once and writes to disk asynchronously, without reporting a
        // failure.
        prefs.edit().putString(key, value).apply();
    }

    @Override
    public boolean removeLastUserProperty() {
        final String key = "LAST_USER_PROPERTY";
        // Returns true only when the key existed and its removal was queued.
        if(prefs.contains(key)) {
            prefs.edit().remove(key).apply();
            return true;
        }
        return false;
    }

    @Override
    public void clearAll() {
        // Clears the whole chosen file, including the data registry key that can decide which file
        // is selected.
        prefs.edit().clear().apply();
    }
}
