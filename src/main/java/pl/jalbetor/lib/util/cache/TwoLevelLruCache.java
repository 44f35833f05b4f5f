/*
 * Keeps string-keyed values in an in-memory LruCache and also on disk, as one ".dat" file per key
 * in an existing directory. put writes the value to a ".tmp" file, renames it to the ".dat" file,
 * and only then stores it in memory. get checks memory first, then falls back to reading the file
 * into an empty object made by the factory. A value read from disk is not put back into memory.
 * get, put and remove are serialized on this object's monitor.
 */
package pl.jalbetor.lib.util.cache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Objects;

import pl.jalbetor.lib.util.log.Log;

public class TwoLevelLruCache<V extends SerializableToCache<V>> {

    private final LruCache<String, V> mCache;
    private final SerializableToCacheFactory<V> mFactory;
    private final String mCacheDirectoryPath;


    /**
     * The directory must already exist. maxSize must be positive, or LruCache throws
     * IllegalArgumentException.
     */
    public TwoLevelLruCache(int maxSize, SerializableToCacheFactory<V> factory, String cacheDirectory) {
        Objects.requireNonNull(cacheDirectory, "cacheDirectory == null");

        File cacheDirectoryFile = new File(cacheDirectory);

        if (!(cacheDirectoryFile.exists() && cacheDirectoryFile.isDirectory())) {
            throw new IllegalArgumentException("Path " + cacheDirectory + " does not exists or is not directory");
        }

        mCacheDirectoryPath = cacheDirectory;

        mFactory = factory;
        // Each entry weighs 1, so maxSize is the number of values held in memory. Evicted values
        // stay on disk until removed.
        mCache = new LruCache<String, V>(maxSize) {

            @Override
            protected int sizeOf(String key, V value) {
                return 1;
            }

        };
    }

    /**
     * Returns null both for a missing file and for a read error, so callers cannot tell an absent
     * key from an unreadable file.
     */
    private V loadFromStorage(String key) {
        String fileName = getFinalFilePath(key);
        InputStream inputStream = null;

        try {
            inputStream = new FileInputStream(fileName);
            V value = mFactory.create();

            // The factory's fresh object is filled in place; whatever readFromStream returns is
            // not used.
            value.readFromStream(inputStream);

            return value;

        } catch (FileNotFoundException fileNotFoundException) {
            /*
             * This is not error - value was not stored in cache
			 */
            return null;
        } catch (IOException exception) {
            return null;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException exception) {
                Log.w(exception);
            }
        }
    }

    private void moveTemporaryIntoFinalFile(String key) throws IOException {
        File temporaryFile = new File(getTemporaryFilePath(key));
        File finalFile = new File(getFinalFilePath(key));

        // The old file is deleted before the rename, because File.renameTo onto an existing file
        // depends on the platform.
        if (finalFile.exists()) {
            if (!finalFile.delete()) {
                throw new IOException("Could not delete final file " + finalFile.getPath());
            }

        }

        if (!temporaryFile.renameTo(finalFile)) {
            throw new IOException("Could not move temporary file to final file "
                    + temporaryFile.getPath() + " -> " + finalFile.getPath());
        }
    }

    private void removeFile(String key) throws IOException {
        File finalFile = new File(getFinalFilePath(key));

        if (finalFile.exists()) {
            if (!finalFile.delete()) {
                throw new IOException("Could not delete file " + finalFile.getPath());
            }
        }
    }

    private void storeIntoTemporaryFile(String key, V value) throws IOException {
        String temporaryFilePath = getTemporaryFilePath(key);

        // The stream is closed even if writeToStream throws. A failed write leaves the ".tmp"
        // file, which the next put of that key overwrites.
        try (OutputStream outputStream = new FileOutputStream(temporaryFilePath)) {
            value.writeToStream(outputStream);
        }
    }

    public final V get(String key) {
        synchronized (this) {
            V value;

            value = mCache.get(key);
            if (value != null) {
                return value;
            }

            // A disk hit still counts as a memory miss, and it reads the file again on every later
            // get.
            return loadFromStorage(key);
        }
    }

    public final V put(String key, V value) throws IOException {
        // The write, the rename and the memory update are serialized, so two puts of one key
        // never share its temporary file.
        synchronized (this) {
            storeIntoTemporaryFile(key, value);
            moveTemporaryIntoFinalFile(key);
            // Returns the previous in-memory value. This is null if the key was only on disk or
            // absent, even when a file was replaced.
            return mCache.put(key, value);
        }
    }

    public final V remove(String key) {
        synchronized (this) {
            try {
                // A failed file deletion is only logged; the memory entry is still removed.
                removeFile(key);
            } catch (IOException exception) {
                Log.w(exception);
            }

            return mCache.remove(key);
        }
    }

    private String getFinalFilePath(String key) {
        // The key is used directly as the file name, e.g. directory "/c" and key "a" give
        // "/c/a.dat".
        return mCacheDirectoryPath + File.separator + key + ".dat";
    }

    private String getTemporaryFilePath(String key) {
        return mCacheDirectoryPath + File.separator + key + ".tmp";
    }

    /**
     * Various statistics methods. See {@link LruCache}.
     */

    public final int createCount() {
        // This stays 0, because the inner cache keeps the default create, which returns null.
        return mCache.createCount();
    }

    public final void evictAll() {
        // Clears only the memory level. The files remain, so later gets reload values from disk.
        mCache.evictAll();
    }

    public int evictionCount() {
        return mCache.evictionCount();
    }

    public int hitCount() {
        return mCache.hitCount();
    }

    public int missCount() {
        return mCache.missCount();
    }

    public int putCount() {
        return mCache.putCount();
    }
}
