/*
 * Gives one shared helper for joining paths and for writing, reading, copying and deleting files.
 * Writes go to a temporary file beside the target, which openDelete opens (building missing parent
 * directories with createDirectory), and rename then moves it into place. Readers open buffered
 * streams with openFile and mostly close them through close, which logs instead of throwing.
 * Deletion and copying recurse over directory trees.
 */
package pl.jalbetor.lib.system.file;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.Flushable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import pl.jalbetor.lib.system.async.LongCallback;
import pl.jalbetor.lib.util.RandUtils;
import pl.jalbetor.lib.util.log.Logger;
import pl.jalbetor.lib.util.log.LoggerFactory;

public class FileUtils {
	private static final Logger log = LoggerFactory.getLogger(FileUtils.class);
	/**
	 * Holds the created instance or the marker, and is also the lock used by getInstance.
	 */
	private static final AtomicReference<Object> instance = new AtomicReference<Object>();
	/**
	 * 8192 bytes, used for stream buffers and copy chunks.
	 */
	private static final int BUFFER_SIZE = 2 << 12;

	/*
	 * Runtime
	 */

	public static FileUtils getInstance() {
		// Double-checked: the value is read again under the lock so only one thread creates the
		// instance.
		Object ret = instance.get();
		if (ret == null) {
			synchronized (instance) {
				ret = instance.get();
				if (ret == null) {
					ret = FileUtils.createDefaultInstance();
					if (ret == null) {
						// the reference itself marks a missing default instance
						ret = instance;
					}
					instance.set(ret);
				}
			}
		}

		return (FileUtils) (ret == instance ? null : ret);
	}

	private FileUtils() {
		// singleton
	}

	private static FileUtils createDefaultInstance() {
		return new FileUtils();
	}

	/*
	 * Path
	 */

	public String concat(String... pathElements) {
		return concatWithSeparator(File.separator, pathElements);
	}

	/**
	 * Inserts the separator only when the previous element doesn't end with it and the current one
	 * doesn't start with it, and skips nulls; with "/", ("a/", "b", null, "/c") gives "a/b/c".
	 */
	public String concatWithSeparator(String separator, String... pathElements) {
		StringBuilder sb = new StringBuilder();
		boolean elementAdded = false;
		for (String pathElement : pathElements) {
			if (pathElement != null) {
				if (elementAdded && !pathElement.startsWith(separator)) {
					sb.append(separator);
				}

				sb.append(pathElement);

				elementAdded = !pathElement.endsWith(separator);
			}
		}

		return sb.toString();
	}

	/*
	 * Writing
	 */

	public <T extends Flushable & Closeable> void flushClose(T flushable) throws IOException {
		// Always closes; a flush IOException whose message mentions "closed" is swallowed, and any
		// other is rethrown after the close in finally.
		if (flushable != null) {
			try {
				flushable.flush();
			} catch (IOException e) {
				String msg = e.getMessage();
				if (msg == null || !msg.contains("closed")) {
					throw e;
				}
			} finally {
				close(flushable);
			}
		}
	}

	public <T extends Flushable & Closeable> void silentFlushClose(T flushable) {
		if (flushable != null) {
			try {
				flushable.flush();
			} catch (IOException e) {
				log.warn(e);
			} finally {
				close(flushable);
			}
		}
	}

	public long writeBytesToFile(String filename, byte[] buf)
			throws IOException {
		return writeBytesToFile(filename, buf, buf.length);
	}

	/**
	 * Writes into a temporary file in the target's directory and then renames it over filename, so
	 * the target changes only after a complete write; a null buffer or zero count does nothing and
	 * returns 0.
	 */
	public long writeBytesToFile(String filename, byte[] buf, int count)
			throws IOException {
		if (buf == null || count == 0) {
			return 0;
		}

		String tempFilename = tempFileName(filename);

		try {
			FileOutputStream fos = openDelete(tempFilename);
			try {
				fos.write(buf, 0, count);
				fos.flush();
			} finally {
				fos.close();
			}
			rename(tempFilename, filename);
		} catch (IOException e) {
			log.error("Can't write to file " + tempFilename, e);
			throw e;
		} finally {
			// After a successful rename the temp path is gone and this does nothing; after a
			// failure it removes the partial file.
			new File(tempFilename).delete();
		}

		return count;
	}

	/**
	 * If the first open fails, deletes whatever is at the path, creates the parent directories and
	 * retries once; a second failure is logged and rethrown.
	 */
	public FileOutputStream openDelete(String filename)
			throws FileNotFoundException {
		try {
			return new FileOutputStream(filename);
		} catch (FileNotFoundException e) {
			File f = new File(filename);
			File parent = f.getParentFile();
			if (f.exists() && !f.delete()) {
				log.error("Can't delete " + filename);
			}

			// For a bare name the parent is null, and createDirectory returns false without
			// acting.
			createDirectory(parent);

			try {
				return new FileOutputStream(filename);
			} catch (FileNotFoundException ee) {
				log.error("Can't create file " + filename, ee);
				throw ee;
			}
		}
	}

	/*
	 * Creating
	 */

	public boolean createDirectory(String filename) {
        return createDirectory(new File(filename));
	}

    /**
     * Deletes a non-directory at the path, then creates the directory; returns false for null, a
     * failed delete or creation, or a SecurityException.
     */
    public boolean createDirectory(File file) {
        if(file == null) return false;
        try {
            if (file.exists() && !file.isDirectory()) {
                if (!file.delete()) {
                    log.error("Can't delete " + file);
                    return false;
                }
            }

            // exists() after a failed mkdirs covers a directory that appeared meanwhile; otherwise
            // the parents are created recursively and creation is retried once.
            if (!file.exists() && !file.mkdirs() && !file.exists()) {
                createDirectory(file.getParentFile());
                if (!file.exists() && !file.mkdirs() && !file.exists()) {
                    log.error("Can't create directory " + file);
                    return false;
                }
            }
        } catch (SecurityException e) {
            log.error("Can't create directory " + file, e);
            return false;
        }

        return true;
    }

	/**
	 * Splits the extension at the last dot and keeps the dot in the suffix: "report.txt" gives
	 * "report" and ".txt", while "a." gives a null suffix, so ".tmp" is used. Prefixes under three
	 * characters, which File.createTempFile rejects, get "___" appended.
	 */
	public File createTempFile(String prefix, File dir) throws IOException {
		int i = prefix.lastIndexOf(".");
		String ext = null;
		if (i >= 0) {
			ext = i + 1 < prefix.length() ? prefix.substring(i) : null;
			prefix = prefix.substring(0, i);
		}

		if (prefix.length() < 3) {
			prefix += "___";
		}

		File res = File.createTempFile(prefix, ext, dir);

		res.deleteOnExit();

		return res;
	}

	/**
	 * Random "temp_" name in filename's directory; for a bare name the parent is null and the path
	 * is relative.
	 */
	public String tempFileName(String filename) {
		return new File(new File(filename).getParent(), "temp_"
				+ RandUtils.randomString()).getPath();
	}

	public File getTempDirectory() throws IOException {
		File tempFile = createTempFile("temp", null);
		tempFile.delete();
		return tempFile.getParentFile();
	}

	/*
	 * Deleting
	 */
    public boolean delete(String filename) {
        return delete(new File(filename));
    }

	/**
	 * Empties file recursively first; the result covers only the final delete of file itself.
	 */
	public boolean delete(File file) {
		deleteContent(file);
		return file.delete();
	}

    /**
     * Deletes each child through delete but leaves file itself; false if any child failed or an
     * exception occurred, true for null or a non-directory.
     */
    public boolean deleteContent(File file) {
        boolean ret = true;
        try {
            if (file != null) {
                if (file.isDirectory()) {
                    File[] list = file.listFiles();
                    if(list != null) {
                        for (File child : list) {
                            ret &= delete(child);
                        }
                    }
                }

                log.debug("Deleting " + file.getAbsolutePath());
            }
        } catch (Exception e) {
            ret = false;
            log.error("Can't delete content of " + (file == null ? "null" : file.getAbsolutePath()), e);
        }

        return ret;
    }

	/**
	 * Runs an external "rm -r" and drains its output. Returns false only when launching or reading
	 * throws, and rm's output is only logged.
	 */
	public boolean fastDelete(String filename) {
		if (new File(filename).exists()) {
			try {
				InputStream is = Runtime.getRuntime()
						.exec(new String[] { "rm", "-r", filename })
						.getInputStream();
				byte[] bytes = readBytesFromStream(is);
				log.debug("Response while deleting " + filename + ": "
						+ (bytes == null ? "null" : new String(bytes)));
			} catch (IOException e) {
				log.error(e);
				return false;
			}
		}

		return true;
	}

	/*
	 * Reading
	 */

	public InputStream openFile(String filename) {
		// The caller must close the stream; returns null after logging when the file can't be
		// opened.
		try {
			return new BufferedInputStream(new FileInputStream(filename),
					BUFFER_SIZE);
		} catch (FileNotFoundException e) {
			log.error(e);
		}

		return null;
	}

	/**
	 * Always closes the stream; returns null for a null stream or after logging a read failure.
	 */
	public byte[] readBytesFromStream(InputStream inputStream) {
		if (inputStream != null) {
			try {
                return readBytesFromStreamNc(inputStream);
			} catch (IOException e) {
				log.error(e);
			} finally {
				close(inputStream);
			}
		}

		return null;
	}

	public byte[] readBytesFromFile(String filename) {
		InputStream inputStream = openFile(filename);
		return readBytesFromStream(inputStream);
	}

	public String readStreamToString(InputStream inputStream) {
		if (inputStream == null) return "";
		byte[] bytes = readBytesFromStream(inputStream);
		return bytes == null ? "" : new String(bytes);
	}

	/**
	 * Returns "" for a missing or unreadable file; try-with-resources tolerates a null stream from
	 * openFile.
	 */
	public String readFileToString(String filename) {
		String ret = "";
		try {
            File file = new File(filename);
            if(file.exists()) {
                try (InputStream is = openFile(filename)) {
                    ret = readStreamToString(is);
                }
            }
		} catch (IOException e) {
			log.error(e);
		}

		return ret;
	}

	public List<String> readLinesToList(InputStream is) throws IOException {
		LinkedList<String> lines = new LinkedList<String>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					is), BUFFER_SIZE);
			try {
				String line = null;
				while ((line = reader.readLine()) != null) {
					lines.add(line);
				}
			} finally {
				reader.close();
			}
		} finally {
			is.close();
		}

		return lines;
	}

    /**
     * An existing target can make renameTo fail, so the target is deleted and the rename retried
     * once before IOException is thrown.
     */
    public void rename(String old, String neww) throws IOException {
        File fold = new File(old);
        File fnew = new File(neww);
        if (!fold.renameTo(fnew)) {
            if (!fnew.delete()) {
                log.debug("Failed to delete file: " + fnew.getName());
            }
            if (!fold.renameTo(fnew)) {
                throw new IOException("Can't rename " + old + " to " + neww);
            }
        }
    }

	/*
	 * Copying
	 */
    public void copy(File src, File dest) throws IOException {
        if (!src.exists()) {
            throw new IOException("Source file " + src.getAbsolutePath() + " not found");
        }

        if (src.isDirectory()) {
            if (dest.exists() && !dest.isDirectory()) {
                delete(dest);
            }
            createDirectory(dest);
            File[] children = src.listFiles();
            if(children != null) {
                for (File file : children) {
                    File destFile = new File(dest.getAbsoluteFile()
                            + File.separator + file.getName());
                    if (file.isFile() && destFile.exists()) {
                        delete(destFile);
                    }
                    copy(file, destFile);
                }
            }
        } else if (src.isFile()) {
            if (dest.exists() && dest.isDirectory()) {
                File destFile = new File(dest.getAbsoluteFile() + File.separator
                        + src.getName());
                delete(destFile);
                copy(src, destFile);
            } else {
                copyFile(src, dest, null);
            }
        }
    }

    /**
     * Removes dest, then copies through writeStreamToFile; a missing source or a write failure is
     * only logged, and just a close failure propagates.
     */
    public void copyFile(File src, File dest, LongCallback progressCallback) throws IOException {
        delete(dest);
        log.debug("Copying " + src.getAbsolutePath() + " to "
                + dest.getAbsolutePath());
        InputStream is = openFile(src.getAbsolutePath());
        if (is != null) {
            try {
                writeStreamToFile(is, dest.getAbsolutePath(), progressCallback);
            } catch (IOException e) {
                log.error(e);
            } finally {
                is.close();
            }
        } else {
            log.error("Can't open file: " + src.getAbsolutePath());
        }
    }

    public long writeStreamToFile(InputStream is, String filename)
			throws IOException {
		return writeStreamToFile(is, filename, null);
	}

	/**
	 * Uses the temp-file-and-rename scheme of writeBytesToFile and leaves is open. The callback
	 * gets the running total, for example 0, 8192, 16384, 20000 for a 20000-byte stream read in
	 * full chunks.
	 */
	public long writeStreamToFile(InputStream is, String filename,
			LongCallback progressChars) throws IOException {
		long totalin = 0;
		String tempFileName = tempFileName(filename);
		if (progressChars != null) {
			progressChars.callback(totalin);
		}

		try {
			OutputStream os = openDelete(tempFileName);
			try {
				byte[] buffer = new byte[BUFFER_SIZE];
				int charsRead = 0;

				while ((charsRead = is.read(buffer)) != -1) {
					os.write(buffer, 0, charsRead);
					totalin += charsRead;
					if (progressChars != null) {
						progressChars.callback(totalin);
					}
				}

				os.flush();
			} finally {
				os.close();
			}

			rename(tempFileName, filename);
		} catch (IOException e) {
			log.error("Can't write to file " + tempFileName, e);
			throw e;
		} finally {
			new File(tempFileName).delete();
		}

		return totalin;
	}

	public void copy(InputStream in, File out) throws IOException {
		OutputStream fos = openDelete(out.getPath());
		try {
			copy(in, fos);
		} finally {
			fos.close();
		}
	}

	public void copy(InputStream in, OutputStream out) throws IOException {
		// Transfer bytes from in to out
		in = new BufferedInputStream(in);
		out = new BufferedOutputStream(out);
		byte[] buf = new byte[BUFFER_SIZE];
		int len;
		while ((len = in.read(buf)) != -1) {
			out.write(buf, 0, len);
		}

		// Neither stream is closed, so this flush is what pushes bytes left in the wrapper's
		// buffer into out.
		out.flush();
	}

	/**
	 * Logs close failures as warnings but ignores those whose message mentions "closed"; null is
	 * allowed.
	 */
	public void close(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				String msg = e.getMessage();
				if (msg == null || !msg.contains("closed")) {
					log.warn(e);
				}
			}
		}
	}

    /**
     * Lets read failures propagate and leaves the stream open; null still gives "".
     */
    public String readStreamToStringNc(InputStream inputStream) throws IOException {
        if (inputStream == null) return "";
        byte[] bytes = readBytesFromStreamNc(inputStream);
        return new String(bytes);
    }

    public byte[] readBytesFromStreamNc(InputStream inputStream) throws IOException {
        return inputStream.readAllBytes();
    }
}
