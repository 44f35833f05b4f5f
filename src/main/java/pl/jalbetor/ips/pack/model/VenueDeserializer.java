/*
 * Rebuilds a Venue from a map of archive paths to bytes. Fixed JSON entries under the root give
 * the metadata, transitions, algorithm config and version strings. Each distinct "floor_<id>_"
 * prefix found in the keys is then passed to a FloorDeserializer, and the floor it returns is
 * appended to the venue's floor list. Jackson parse errors surface as IOException from read.
 */
package pl.jalbetor.ips.pack.model;

import archive.ArchivePath;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.fasterxml.jackson.datatype.jdk8.Jdk8Module;

public class VenueDeserializer {

    private final ArchivePath root;
    private final ObjectMapper objectMapper = new ObjectMapper().registerModule(new Jdk8Module());

    public VenueDeserializer(ArchivePath root) {
        this.root = root;
    }


    /**
     * The greedy first group and lazy second group cut a key at its last "floor_" that has an
     * underscore after it, so "v/floor_3_plan.json" and "v/floor_3_walls.json" both give
     * "v/floor_3_". The set keeps one prefix per floor, and every key is searched regardless of
     * root.
     */
    private Set<String> findPrefixedPaths(String prefix, Map<ArchivePath, byte[]> bytes) {
        Set<String> floorsPaths = new HashSet<>();
        Pattern floorPattern = Pattern.compile(String.format("(.*)%s_(.*?)_(.*)", prefix));
        for (ArchivePath path : bytes.keySet()) {
            Matcher m = floorPattern.matcher(path.toString());
            if (m.find()) {
                floorsPaths.add(m.group(1) + prefix + "_" + m.group(2) + "_");
            }
        }
        return floorsPaths;
    }

    private void readZipDirs(Venue venue, Map<ArchivePath, byte[]> bytes) throws IOException {
        Set<String> floorsPaths = findPrefixedPaths("floor", bytes);
        // getFloors returns the venue's own list, so adding to it fills the venue; because the set
        // is a HashSet, floors arrive in no fixed order.
        List<Floor> floors = venue.getFloors();
        for (String floorPath : floorsPaths) {
            FloorDeserializer fd = new FloorDeserializer(new ArchivePath(floorPath));
            floors.add(fd.read(bytes));

        }

    }

    private void readZipFiles(Venue venue, Map<ArchivePath, byte[]> bytes) throws IOException {

        // Each missing entry sets its field to null, except algorithm.json, whose setter turns
        // null into a default config.
        byte[] metadata = bytes.get(root.resolve("building.json"));
        if (metadata != null) {
            venue.setMetadata(objectMapper.readValue(metadata, new TypeReference<Venue.Metadata>() {}));
        } else {
            venue.setMetadata(null);
        }

        byte[] transitions = bytes.get(root.resolve("transitions.json"));
        if (transitions != null) {
            venue.setAllTransitions(objectMapper.readValue(transitions, new TypeReference<Venue.Transitions>() {}));
        } else {
            venue.setAllTransitions(null);
        }
        byte[] algoConfig = bytes.get(root.resolve("algorithm.json"));
        if (algoConfig != null) {
            venue.setVenueAlgorithmsConfig(objectMapper.readValue(algoConfig, new TypeReference<VenueAlgoConfig>() {}));
        } else {
            venue.setVenueAlgorithmsConfig(null);
        }
        byte[] version = bytes.get(root.resolve("version.json"));
        if (version != null) {
            // Version files hold a JSON string, so the stored bytes include the quotes.
            venue.setVersion(objectMapper.readValue(version, new TypeReference<String>() {}));
        } else {
            venue.setVersion(null);
        }
        byte[] parentVersion = bytes.get(root.resolve("parent_version.json"));
        if (parentVersion != null) {
            venue.setParentVersion(objectMapper.readValue(parentVersion, new TypeReference<String>() {}));
        } else {
            venue.setParentVersion(null);
        }

    }

    public Venue read(Map<ArchivePath, byte[]> bytes) throws IOException {

        Venue v = new Venue();
        readZipFiles(v, bytes);
        readZipDirs(v, bytes);

        return v;

    }

}
