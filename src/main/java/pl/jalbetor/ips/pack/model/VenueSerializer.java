/*
 * Writes a Venue into a map of archive paths to bytes, using the layout VenueDeserializer reads.
 * building.json, transitions.json, algorithm.json and version.json go directly under the root,
 * then a FloorSerializer writes each floor under a "floor_<id>_" prefix. Entries already in the
 * map with the same path are overwritten.
 */
package pl.jalbetor.ips.pack.model;

import archive.ArchivePath;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Map;

import lombok.SneakyThrows;

import com.fasterxml.jackson.datatype.jdk8.Jdk8Module;

public class VenueSerializer {

    private final Venue objToSerialize;
    private final ArchivePath root;
    private final ObjectMapper objectMapper = new ObjectMapper().registerModule(new Jdk8Module());

    public VenueSerializer(Venue objToSerialize, ArchivePath root) {
        this.objToSerialize = objToSerialize;
        this.root = root;
    }

    private void writeAllZipFiles(Map<ArchivePath, byte[]> bytes) {
        writeMetadata(bytes);
        writeAllTransitions(bytes);
        writeVenueAlgorithmsConfig(bytes);
        writeVersion(bytes);
    }

    public void write(Map<ArchivePath, byte[]> bytes) {
        writeAllZipFiles(bytes);
        writeAllZipDirs(bytes);
    }

    public void writeFloors(Map<ArchivePath, byte[]> bytes) {
        for (Floor floor : objToSerialize.getFloors()) {
            // The prefix is built from the floor id, so two floors with the same id write to the
            // same paths and the later one wins.
            FloorSerializer fs = new FloorSerializer(floor, root.resolve("floor_" + floor.getFloorID() + "_"));
            fs.write(bytes);
        }
    }

    private void writeAllZipDirs(Map<ArchivePath, byte[]> bytes) {
        writeFloors(bytes);
    }

    /**
     * SneakyThrows rethrows Jackson's checked JsonProcessingException without a throws clause, and
     * a null field is written as the JSON null literal.
     */
    @SneakyThrows
    public void writeAllTransitions(Map<ArchivePath, byte[]> bytes) {
        bytes.put(root.resolve("transitions.json"), objectMapper.writeValueAsBytes(objToSerialize.getAllTransitions()));
    }

    @SneakyThrows
    public void writeMetadata(Map<ArchivePath, byte[]> bytes) {
        bytes.put(root.resolve("building.json"), objectMapper.writeValueAsBytes(objToSerialize.getMetadata()));
    }

    @SneakyThrows
    public void writeParentVersion(Map<ArchivePath, byte[]> bytes) {
        bytes.put(root.resolve("parent_version.json"), objectMapper.writeValueAsBytes(objToSerialize.getParentVersion()));
    }
    @SneakyThrows
    public void writeVenueAlgorithmsConfig(Map<ArchivePath, byte[]> bytes) {
        bytes.put(root.resolve("algorithm.json"), objectMapper.writeValueAsBytes(objToSerialize.getVenueAlgorithmsConfig()));
    }
    @SneakyThrows
    public void writeVersion(Map<ArchivePath, byte[]> bytes) {
        bytes.put(root.resolve("version.json"), objectMapper.writeValueAsBytes(objToSerialize.getVersion()));
    }

}
