package archive;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The name of an entry inside a venue package zip ("config/floor_7_ap.json"). resolve() appends a
 * name to this one as it stands, so a floor prefix "config/floor_7_" gives "config/floor_7_ap.json".
 * Paths order, compare and hash by their text.
 */
public final class ArchivePath implements Comparable<ArchivePath> {

    private final String path;

    public ArchivePath(String path) {
        this.path = path;
    }

    public ArchivePath resolve(String name) {
        return new ArchivePath(path + name);
    }

    /**
     * Reads every file entry of the stream into a map sorted by path.
     */
    public static Map<ArchivePath, byte[]> readEntries(ZipInputStream zin) throws IOException {
        Map<ArchivePath, byte[]> entries = new TreeMap<>();
        for (ZipEntry entry = zin.getNextEntry(); entry != null; entry = zin.getNextEntry()) {
            if (entry.isDirectory()) {
                continue;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            zin.transferTo(out);
            entries.put(new ArchivePath(entry.getName()), out.toByteArray());
        }
        return entries;
    }

    @Override
    public int compareTo(ArchivePath other) {
        return path.compareTo(other.path);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ArchivePath && path.equals(((ArchivePath) o).path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public String toString() {
        return path;
    }
}
