/*
 * Turns Venue models into zip packages and reads them back. Config packages hold serialized venue
 * files under config/, with a SHA-256 over their content as the version. Map packages hold one
 * image per floor, with a hash over the image bytes as the version. Writers sort floors by id and
 * access points by MAC first, so the same venue always serializes in the same order and gets the
 * same hash. Readers find entries in a zip by their names.
 */
package pl.jalbetor.ips.pack;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import org.apache.commons.codec.digest.DigestUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import archive.ArchivePath;

import lombok.SneakyThrows;

import pl.jalbetor.ips.pack.model.AccessPoint;
import pl.jalbetor.ips.pack.model.Floor;
import pl.jalbetor.ips.pack.model.Mac;
import pl.jalbetor.ips.pack.model.Venue;
import pl.jalbetor.ips.pack.model.VenueDeserializer;
import pl.jalbetor.ips.pack.model.VenueSerializer;
import pl.jalbetor.ips.pack.utils.JSONParser;
import pl.jalbetor.ips.pack.utils.VenuePackage;
import pl.jalbetor.ips.pack.utils.WiFiMacConverter;

import java.nio.charset.StandardCharsets;

/**
 * This class is responsible for writing Venue objects to binary form and reading Venue many formats.
 */
public final class VenuePackageManager {

    private static final String MAP_IMAGES_DIR = "ips-map";

    private static final Logger log = LoggerFactory.getLogger(VenuePackageManager.class);

    private static final ArchivePath ROOT_PATH = new ArchivePath("config/");

    private VenuePackageManager() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

    /**
     * Rewrites, in place, every access point MAC and every BSSID in every floor into Mac's
     * mobileFormat.
     */
    public static void addColons(Venue venue) {
        venue.getFloors().forEach(floor -> floor.getAccessPoints().forEach(ap -> {
            ap.setMac(addColons(ap.getMac()));
            ap.setBssids(ap.getBssids().stream()
                    .map(bssid -> bssid.withBssid(addColons(bssid.getBssid())))
                    .collect(Collectors.toList()));
        }));
    }

    public static String addColons(String nocolon) {
        return new Mac(nocolon).mobileFormat();
    }

    /**
     * Derives the BSSID list from the access point's MAC in venueFormat using WiFiMacConverter.
     * Each generated BSSID gets null as its second value.
     */
    private static List<AccessPoint.Bssid> generateBssids(AccessPoint accessPoint) {
        String mac = new Mac(accessPoint.getMac()).venueFormat();
        return Arrays.stream(WiFiMacConverter.mac2Bssids(mac))
                .map(bssid -> new AccessPoint.Bssid(bssid, null))
                .collect(Collectors.toList());
    }

    /**
     * Only access points whose BSSID list is null or empty get generated ones; non-empty lists are
     * kept as they are.
     */
    public static void generateMissingBssids(Venue venue) {
        venue.getAllAccessPoints().keySet().stream()
                .filter(ap -> ap.getBssids() == null || ap.getBssids().isEmpty())
                .forEach(ap -> ap.setBssids(generateBssids(ap)));
    }

    /**
     * Sorts the venue's own floor and access point lists in place. It then serializes the venue
     * with its version blanked, so the old version cannot affect the new hash. The serialized
     * files are joined in TreeMap key order and hashed with SHA-256, and the earlier version is
     * put back before returning.
     */
    public static String getConfigVersion(Venue venue) throws IOException {
        venue.getFloors().sort(Comparator.comparingLong(Floor::getFloorID));
        for (Floor floor : venue.getFloors()) {
            floor.getAccessPoints().sort(Comparator.comparing(AccessPoint::getMac));
        }
        final String oldVersion = venue.getVersion();
        venue.setVersion("");
        TreeMap<ArchivePath, byte[]> contents = new TreeMap<>();
        new VenueSerializer(venue, ROOT_PATH).write(contents);
        String version;
        try (ByteArrayOutputStream os = new ByteArrayOutputStream()) {
            for (Map.Entry<ArchivePath, byte[]> entry : contents.entrySet()) {
                os.write(entry.getValue());
            }
            version = DigestUtils.sha256Hex(os.toByteArray());
        }
        venue.setVersion(oldVersion);
        return version;
    }

    private static String getVersion(InputStream in) throws IOException {
        byte[] buff = org.apache.commons.io.IOUtils.toByteArray(in);
        String json = new String(buff, StandardCharsets.UTF_8);
        return getVersion(json);
    }

    /**
     * Scans entries in order and reads the version from the first entry whose name matches one of
     * four known names, the map version file among them. It returns null when none match.
     */
    public static String readPackageVersion(InputStream in) throws IOException {
        String version = null;
        try (ZipInputStream zin = new ZipInputStream(in)) {
            for (ZipEntry entry = zin.getNextEntry(); entry != null; entry = zin.getNextEntry()) {
                // Turns backslash separators into slashes so entry names written on Windows still
                // match the names below.
                String fileName = org.apache.commons.io.FilenameUtils.separatorsToUnix(entry.getName());
                if (fileName.equals(MAP_IMAGES_DIR + "/" + MapPackageOutputStream.MAP_VERSION_FILE_NAME) ||
                        fileName.equals("ips-config/ips-config-version.json") ||
                        fileName.equals("ips-config-version.json") ||
                        fileName.equals("config/version.json")) {
                    version = getVersion(zin);
                    break;
                }
            }
        }
        return version;
    }

    /**
     * BSSIDs are generated and lists sorted before serializing. Version and parent version are set
     * on the venue and only then written into the contents. The result holds the zip bytes and the
     * version.
     */
    public static VenuePackage writeConfigPackage(Venue venue) throws IOException {
        generateMissingBssids(venue);
        venue.getFloors().sort(Comparator.comparingLong(Floor::getFloorID));
        for (Floor floor : venue.getFloors()) {
            floor.getAccessPoints().sort(Comparator.comparing(AccessPoint::getMac));
        }
        TreeMap<ArchivePath, byte[]> contents = new TreeMap<>();
        final VenueSerializer serializer = new VenueSerializer(venue, ROOT_PATH);
        serializer.write(contents);
        String version = getConfigVersion(venue);
        venue.setVersion(version);
        // A venue without a parent version takes its own new version as its parent.
        if (venue.getParentVersion() == null) {
            venue.setParentVersion(version);
        }
        serializer.writeVersion(contents);
        serializer.writeParentVersion(contents);
        return new VenuePackage(zipContentToByteArray(contents), version);
    }

    public static String writeMapPackage(Map<MapImageEntry, InputStream> mapImageEntryStreamMap, OutputStream os) throws IOException {
        String hash;
        // Closing the resources closes dos, ms and the caller's stream os.
        try (MapPackageOutputStream ms = new MapPackageOutputStream(os, MAP_IMAGES_DIR); DigestOutputStream dos = new DigestOutputStream(ms)) {
            // Images are written in ascending floor id order, so the same set of images always
            // gives the same hash.
            Iterator<Map.Entry<MapImageEntry, InputStream>> it = mapImageEntryStreamMap.entrySet().stream().sorted((o1, o2) -> o1.getKey().getFloorId().compareTo(o2.getKey().getFloorId())).iterator();
            while (it.hasNext()) {
                Map.Entry<MapImageEntry, InputStream> entry = it.next();
                MapImageEntry mapImageEntry = entry.getKey();
                InputStream is = entry.getValue();

                ms.putNextImageEntry(mapImageEntry);
                // Bytes go through dos to be hashed and then into the open zip entry. Entry names
                // are written straight to ms and are not hashed.
                is.transferTo(dos);
                ms.closeImageEntry();
            }
            // The hash is read before writeVersion, which writes to ms directly, so the version
            // JSON is not part of the hash it records.
            hash = dos.getHex();
            ms.writeVersion(hash);
        }
        return hash;
    }

    /**
     * Entries go into the zip in TreeMap key order, each named by ArchivePath.toString().
     */
    public static byte[] zipContentToByteArray(TreeMap<ArchivePath, byte[]> contents) throws IOException {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        try (ZipOutputStream zos = new ZipOutputStream(os)) {
            for (Map.Entry<ArchivePath, byte[]> entry : contents.entrySet()) {
                ZipEntry ze = new ZipEntry(entry.getKey().toString());
                zos.putNextEntry(ze);
                zos.write(entry.getValue());
                zos.closeEntry();
            }
        }
        return os.toByteArray();
    }

    private static String getVersion(String json) {
        return JSONParser.getVersion(json);
    }

    private static Venue readConfigPackage(Map<ArchivePath, byte[]> contents) throws IOException {
        return new VenueDeserializer(ROOT_PATH).read(contents);
    }

    @SneakyThrows
    public static Venue readConfigPackage(byte[] contents) {
        try (ByteArrayInputStream in = new ByteArrayInputStream(contents)) {
            return readConfigPackage(in);
        }
    }

    @SneakyThrows
    public static Venue readConfigPackage(String file) {
        // Takes a directory path and opens the ips-config.zip inside it.
        try (InputStream in = org.apache.commons.io.FileUtils.openInputStream(new File(file + "/ips-config.zip"))) {
            return readConfigPackage(in);
        }
    }

    @SneakyThrows
    public static Venue readConfigPackage(InputStream in) {
        Map<ArchivePath, byte[]> contents;
        try (ZipInputStream zin = new ZipInputStream(in)) {
            contents = ArchivePath.readEntries(zin);
        }

        if (contents == null) {
            return null;
        }

        // Checks only the first key in the map's iteration order; it must start with "config/".
        if (!contents.keySet().stream().findFirst().get().toString().startsWith(ROOT_PATH.toString())) {
            throw new RuntimeException("Q16 config packages are no longer supported!");
        }

        final Venue venue = readConfigPackage(contents);
        venue.getFloors().sort(Comparator.comparingLong(Floor::getFloorID));
        return venue;
    }

    /**
     * Returns the first entry named "ips-map/<floorId>." followed by any extension. For floor 7,
     * "ips-map/7.png" matches but "ips-map/70.png" does not, because of the dot. The loop stops at
     * the entry after a match. Read errors are logged and give an empty result.
     */
    public static Optional<byte[]> readMapImage(InputStream in, long floorId) {
        byte[] ret = null;
        try (ZipInputStream zin = new ZipInputStream(in)) {
            for (ZipEntry entry = zin.getNextEntry(); entry != null; entry = zin.getNextEntry()) {
                if (ret != null) {
                    break;
                }
                ArchivePath name = new ArchivePath(entry.getName());
                if (name.toString().startsWith(MAP_IMAGES_DIR + "/" + floorId + ".")) {
                    ret = org.apache.commons.io.IOUtils.toByteArray(zin);
                }

            }
        } catch (IOException e) {
            log.error("Failed to read map image.", e);
        }
        return Optional.ofNullable(ret);
    }

    /**
     * Marks every access point on every floor as enabled.
     */
    public static void enableAll(Venue venue) {
        venue.getFloors().forEach(floor -> floor.getAccessPoints().forEach(point -> point.setEnabled(true)));
    }

}
