/*
 * Moves preferences between named files and wraps editor saves. migrateSharedPreferences reads
 * every source entry and writes each supported type into the destination's editor. It then applies
 * the editor and deletes the source file. editPreferences and its default-argument bridge open an
 * editor, let a callback stage changes on it, and then commit or apply.
 */
package co.ab180.airbridge.internal.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

public final class SharedPreferencesUtils {

    /**
     * Migrates data from one SharedPreferences to another.
     * Deletes the source SharedPreferences after migration.
     *
     * @param context The context used to access SharedPreferences.
     * @param from    The source SharedPreferences name.
     * @param to      The destination SharedPreferences name
     */
    public static final void migrateSharedPreferences(Context context, String from, String to) {
        try {
            SharedPreferences sourcePreferences = context.getSharedPreferences(from, Context.MODE_PRIVATE);
            Map<String, ?> sourceAll = sourcePreferences.getAll();

            // An empty source is left alone: nothing is written and the source file is not
            // deleted.
            if (sourceAll.isEmpty()) {
                return;
            }

            SharedPreferences.Editor destinationEditor = context.getSharedPreferences(to, Context.MODE_PRIVATE).edit();

            for (Map.Entry<String, ?> entry : sourceAll.entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();

                // Types are tested one by one so that each value goes to the matching typed put. A
                // value of any other type is dropped without notice.
                if (value instanceof Boolean) {
                    destinationEditor.putBoolean(key, (Boolean) value);
                } else if (value instanceof Float) {
                    destinationEditor.putFloat(key, ((Number) value).floatValue());
                } else if (value instanceof Integer) {
                    destinationEditor.putInt(key, ((Number) value).intValue());
                } else if (value instanceof Long) {
                    destinationEditor.putLong(key, ((Number) value).longValue());
                } else if (value instanceof String) {
                    destinationEditor.putString(key, (String) value);
                } else if (value instanceof Set) {
                    // Only String members are kept. For example, a set holding "a" and 1 is
                    // written as {"a"}.
                    Iterable<?> iterable = ((Set<?>) value);
                    Collection<String> destination = new ArrayList<>();

                    for (Object item : iterable) {
                        if (item instanceof String) {
                            destination.add((String) item);
                        }
                    }
                    destinationEditor.putStringSet(key, kotlin.collections.CollectionsKt.toSet(destination));
                }
            }

            // apply updates the destination in memory at once and writes it to disk
            // asynchronously, returning before the deletion below runs.
            destinationEditor.apply();

            // deleteSharedPreferences exists from API 24 (N) on. Older releases remove the backing
            // XML file directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                context.deleteSharedPreferences(from);
            } else {
                // getFilesDir().getParent() is the app's data directory, so the path resolves to
                // <data>/shared_prefs/<from>.xml.
                File delete = new File(context.getFilesDir().getParent(), "shared_prefs/" + from + ".xml");
                if (delete.exists()) {
                    delete.delete();
                }
            }

        } catch (Throwable t) {
            // Any failure ends the migration quietly without reporting to the caller.
            return;
        }
    }

    @SuppressLint("ApplySharedPref")
    public static final void editPreferences(SharedPreferences $this$edit, boolean commit, kotlin.jvm.functions.Function1<SharedPreferences.Editor, ?> action) {
        SharedPreferences.Editor editor = $this$edit.edit();
        action.invoke(editor);
        if (commit) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    /**
     * Bit 1 of mask marks commit as omitted, so it becomes false and apply is used. For example,
     * mask 1 overrides a passed true. The body repeats editPreferences instead of calling it.
     */
    public static void editPreferences$default(SharedPreferences sharedPreferences, boolean commit, kotlin.jvm.functions.Function1<SharedPreferences.Editor, ?> action, int mask, Object obj) {
        if ((mask & 1) != 0) {
            commit = false;
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        action.invoke(editor);
        if (commit) {
            editor.commit();
        } else {
            editor.apply();
        }
    }
}
