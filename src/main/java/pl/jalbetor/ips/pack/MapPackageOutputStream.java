/*
 * Writes a zip archive of map images plus a small JSON version file, all under one directory.
 * Callers open an image entry, stream its bytes through the write methods, and close the entry
 * before opening the next one. writeVersion adds and closes its own entry. Closing this stream
 * closes the zip and the stream beneath it.
 */
package pl.jalbetor.ips.pack;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import lombok.SneakyThrows;

import com.fasterxml.jackson.databind.ObjectMapper;

public class MapPackageOutputStream extends OutputStream {

    public static final String MAP_VERSION_FILE_NAME = "ips-map-version.json";

    private final ZipOutputStream zos;

    private final String mapImagesDir;

    public MapPackageOutputStream(OutputStream os, String mapImagesDir) {
        this.zos = new ZipOutputStream(os);
        this.mapImagesDir = mapImagesDir;
    }

    @SneakyThrows
    private String getVersionJson(String version) {
        // Produces a one-field JSON object whose "hash" key holds the given version string.
        return new ObjectMapper().writeValueAsString(Collections.singletonMap("hash", version));
    }

    public void putNextImageEntry(MapImageEntry image) throws IOException {
        // The name is the directory, a slash, the floor id and the extension joined directly, so
        // the extension must carry its own dot. For example, floor 3 with ".png" under "ips-map"
        // gives "ips-map/3.png".
        ZipEntry ze = new ZipEntry(mapImagesDir + "/" + image.getFloorId() + image.getExtension());
        zos.putNextEntry(ze);
    }

    @Override
    public void write(int b) throws IOException {
        zos.write(b);
    }

    /**
     * ZipOutputStream.putNextEntry closes any entry still open before starting this one, so the
     * version file always sits in its own complete entry.
     */
    public void writeVersion(String version) throws IOException {
        ZipEntry ze = new ZipEntry(mapImagesDir + "/" + MAP_VERSION_FILE_NAME);
        zos.putNextEntry(ze);

        byte[] content = getVersionJson(version).getBytes(StandardCharsets.UTF_8);
        zos.write(content);
        zos.closeEntry();
    }

    @Override
    public void write(byte[] b) throws IOException {
        zos.write(b);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        zos.write(b, off, len);
    }

    @Override
    public void close() throws IOException {
        zos.close();
    }

    public void closeImageEntry() throws IOException {
        zos.closeEntry();
    }

    @Override
    public void flush() throws IOException {
        zos.flush();
    }
}
