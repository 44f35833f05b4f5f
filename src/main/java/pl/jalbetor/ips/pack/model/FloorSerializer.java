/*
 * Turns one Floor into JSON byte arrays and puts each into a map supplied by the caller, keyed by
 * a fixed file name resolved under the given root path. write is the entry point: it runs six
 * writers, each converting the result of one Floor getter with a shared Jackson mapper, and then a
 * directory step that does nothing. Each writer can also be called on its own, and a key already
 * in the map is overwritten.
 */
package pl.jalbetor.ips.pack.model;

import java.util.Map;

import lombok.SneakyThrows;

import archive.ArchivePath;

import com.fasterxml.jackson.datatype.jdk8.Jdk8Module;

import com.fasterxml.jackson.databind.ObjectMapper;

public class FloorSerializer {

    /**
     * The Jdk8 module lets Jackson write Optional and other JDK 8 types.
     */
    private final ObjectMapper objectMapper = new ObjectMapper().registerModule(new Jdk8Module());
    private final Floor objToSerialize;
    private final ArchivePath root;

    public FloorSerializer(Floor floor, ArchivePath root) {
        this.objToSerialize = floor;
        this.root = root;
    }

    private void writeAllZipFiles(Map<ArchivePath, byte[]> byFileName) {
        writeFloorPlan(byFileName);
        writeAccessPoints(byFileName);
        writeWalls(byFileName);
        writeFloorTransitionArea(byFileName);
        writeAlgorithmsConfig(byFileName);
        writeTransitPoints(byFileName);
    }

    public void write(Map<ArchivePath, byte[]> byFileName) {
        writeAllZipFiles(byFileName);
        writeAllZipDirs(byFileName);
    }

    private void writeAllZipDirs(Map<ArchivePath, byte[]> byFileName) {
        //currently nothing to serialize!
    }

    /**
     * SneakyThrows lets the checked JsonProcessingException from writeValueAsBytes escape
     * undeclared; put is then skipped, so the map keeps whatever it already held for this key.
     */
    @SneakyThrows
    public void writeAccessPoints(Map<ArchivePath, byte[]> byFileName) {
        byFileName.put(root.resolve("ap.json"), objectMapper.writeValueAsBytes(objToSerialize.getAccessPoints()));
    }

    @SneakyThrows
    public void writeAlgorithmsConfig(Map<ArchivePath, byte[]> byFileName) {
        byFileName.put(root.resolve("algorithm.json"), objectMapper.writeValueAsBytes(objToSerialize.getAlgorithmsConfig()));
    }

    @SneakyThrows
    public void writeFloorPlan(Map<ArchivePath, byte[]> byFileName) {
        byFileName.put(root.resolve("floorplan.json"), objectMapper.writeValueAsBytes(objToSerialize.getFloorPlan()));
    }

    @SneakyThrows
    public void writeFloorTransitionArea(Map<ArchivePath, byte[]> byFileName) {
        byFileName.put(root.resolve("vertical_transition_areas.json"), objectMapper.writeValueAsBytes(objToSerialize.getFloorTransitionArea()));
    }

    @SneakyThrows
    public void writeTransitPoints(Map<ArchivePath, byte[]> byFileName) {
        byFileName.put(root.resolve("transit_points.json"), objectMapper.writeValueAsBytes(objToSerialize.getTransitPoints()));
    }

    @SneakyThrows
    public void writeWalls(Map<ArchivePath, byte[]> byFileName) {
        byFileName.put(root.resolve("walls.json"), objectMapper.writeValueAsBytes(objToSerialize.getWalls()));
    }
}
