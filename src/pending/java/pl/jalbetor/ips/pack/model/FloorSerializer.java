package pl.jalbetor.ips.pack.model;

import java.util.Map;

import oc.c_2;

import q4.h_2;

import x3.u_2;

/**
 * Writes a Floor as one JSON entry per part into a caller-supplied map. Each key is built from
 * root and a fixed file name.
 */
public class FloorSerializer {

    private final u_2 objectMapper = new u_2().F(new h_2());
    private final Floor objToSerialize;
    private final c_2 root;

    public FloorSerializer(Floor floor, c_2 root) {
        this.objToSerialize = floor;
        this.root = root;
    }

    /**
     * The order only affects maps that keep insertion order.
     */
    private void writeAllZipFiles(Map<c_2, byte[]> byFileName) {
        writeFloorPlan(byFileName);
        writeAccessPoints(byFileName);
        writeWalls(byFileName);
        writeFloorTransitionArea(byFileName);
        writeAlgorithmsConfig(byFileName);
        writeTransitPoints(byFileName);
    }

    /**
     * Map.put replaces any entry already under the same key, so writing twice keeps only the last
     * bytes per file.
     */
    public void write(Map<c_2, byte[]> byFileName) {
        writeAllZipFiles(byFileName);
        writeAllZipDirs(byFileName);
    }

    private void writeAllZipDirs(Map<c_2, byte[]> byFileName) {
        //currently nothing to serialize!
    }

    public void writeAccessPoints(Map<c_2, byte[]> byFileName) {
        byFileName.put(root.d("ap.json"), objectMapper.H(objToSerialize.getAccessPoints()));
    }

    public void writeAlgorithmsConfig(Map<c_2, byte[]> byFileName) {
        byFileName.put(root.d("algorithm.json"), objectMapper.H(objToSerialize.getAlgorithmsConfig()));
    }

    public void writeFloorPlan(Map<c_2, byte[]> byFileName) {
        byFileName.put(root.d("floorplan.json"), objectMapper.H(objToSerialize.getFloorPlan()));
    }

    public void writeFloorTransitionArea(Map<c_2, byte[]> byFileName) {
        byFileName.put(root.d("vertical_transition_areas.json"), objectMapper.H(objToSerialize.getFloorTransitionArea()));
    }

    public void writeTransitPoints(Map<c_2, byte[]> byFileName) {
        byFileName.put(root.d("transit_points.json"), objectMapper.H(objToSerialize.getTransitPoints()));
    }

    public void writeWalls(Map<c_2, byte[]> byFileName) {
        byFileName.put(root.d("walls.json"), objectMapper.H(objToSerialize.getWalls()));
    }
}
