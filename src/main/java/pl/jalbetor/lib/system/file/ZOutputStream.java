/*
 * Writes named entries either into a zip archive or as files under a directory, the mode fixed by
 * the constructor used. In zip mode each opened stream writes into one entry that closing the
 * stream ends, and close finishes the archive. In directory mode each name becomes a file whose
 * parent directories are created first.
 */
package pl.jalbetor.lib.system.file;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZOutputStream implements Closeable {
    private final ZipOutputStream mZos;
    private final String mDirectoryPath;

    public OutputStream openOutputStream(String filename) throws IOException {
        // The returned stream forwards writes to the current entry; its close ends the entry but
        // leaves the archive open.
        if (mZos != null) {
            this.mZos.putNextEntry(new ZipEntry(filename));
            return new OutputStream() {
                @Override
                public void close() throws IOException {
                    mZos.closeEntry();
                    super.close();
                }

                @Override
                public void write(byte[] b) throws IOException {
                    mZos.write(b);
                }

                @Override
                public void write(int b) throws IOException {
                    mZos.write(b);
                }

                @Override
                public void write(byte[] b, int off, int len) throws IOException {
                    mZos.write(b, off, len);
                }

                @Override
                public void flush() throws IOException {
                    mZos.flush();
                }
            };
        } else if (mDirectoryPath != null) {
            // Entry names use '/', which is converted to the platform separator so nested names
            // become subdirectories.
            String file = FileUtils.getInstance().concat(mDirectoryPath, filename.replace('/', File.separatorChar));
            FileUtils.getInstance().createDirectory(new File(file).getParent());
            return new BufferedOutputStream(new FileOutputStream(file));
        }

        // Reached only when neither mode is set.
        return null;
    }

    public Writer openWriter(String filename) throws IOException {
        // Uses the platform default charset; closing the writer closes the stream and so ends the
        // entry.
        return new BufferedWriter(new OutputStreamWriter(openOutputStream(filename)));
    }

    public void createDirectory(String filename) throws IOException {
        if (mZos != null) {
            // In zip mode an empty entry stands for the directory.
            this.mZos.putNextEntry(new ZipEntry(filename));
            this.mZos.closeEntry();
        } else if (mDirectoryPath != null) {
            FileUtils.getInstance().createDirectory(FileUtils.getInstance().concat(mDirectoryPath, filename.replace('/', File.separatorChar)));
        }
    }

    @Override
    public void close() throws IOException {
        if (this.mZos != null) {
            this.mZos.flush();
            this.mZos.close();
        }
    }

    public ZOutputStream(ZipOutputStream zos) {
        this.mZos = zos;
        // Deflate level on the 0 to 9 scale.
        this.mZos.setLevel(8);
        this.mDirectoryPath = null;
    }

    public ZOutputStream(String directoryPath) {
        this.mDirectoryPath = directoryPath;
        this.mZos = null;
    }
}
