package co.ab180.airbridge.internal.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public final class FileMover {
    /**
     * Moves a file from [from] to [to].
     *
     * @param from The file to be moved.
     * @param to   The destination file.
     * @return True if successful, false otherwise.
     */
    public static final boolean moveFile(File from, File to) {
        if (!from.exists()) {
            return false;
        }

        try {
            // Parent directories are created first because both the rename and the output stream
            // need them. The mkdirs result is not checked.
            File toDir = to.getParentFile();
            if (toDir != null && !toDir.exists()) {
                toDir.mkdirs();
            }

            // 1. Try to move the file by renaming it.
            if (from.renameTo(to)) {
                return true;
            }

            // 2. If renaming fails, try to move the file by copying and deleting it.
            try (FileInputStream fis = new FileInputStream(from); FileOutputStream fos = new FileOutputStream(to)) {
                // If copying throws, false is returned and the source file is left in place.
                kotlin.io.ByteStreamsKt.copyTo(fis, fos, 8192);
            } catch (Throwable t) {
                return false;
            }
            // The delete result is ignored, so true is returned even if the source file remains.
            from.delete();
            return true;

        } catch (Throwable t) {
            return false;
        }
    }
}
