/*
 * Memory-maps a whole file read-only into a byte buffer.
 */
package com.samsung.deploy.ips_common.core.data;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

public class FileUtils {
    public static MappedByteBuffer loadByteBuffer(String path) throws IOException {
        try (FileInputStream inputStream = new FileInputStream(path)) {
            FileChannel fileChannel = inputStream.getChannel();
            // The mapping stays valid after try-with-resources closes the stream and its channel,
            // so the returned buffer can still be read.
            return fileChannel.map(FileChannel.MapMode.READ_ONLY, 0, fileChannel.size());
        }
    }
}
