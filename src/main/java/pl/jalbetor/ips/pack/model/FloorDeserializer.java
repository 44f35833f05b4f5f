/*
 * Builds a Floor from archive entries held in memory as a map from path to bytes. read creates an
 * empty Floor, then readZipFiles looks up six fixed JSON file names resolved against the root path
 * and decodes each with Jackson into the matching Floor property. A missing file sets that
 * property to null, which for the algorithm config becomes a default object through Floor's
 * setter.
 */
package pl.jalbetor.ips.pack.model;

import com.fasterxml.jackson.core.type.TypeReference;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import archive.ArchivePath;

import com.fasterxml.jackson.datatype.jdk8.Jdk8Module;

import com.fasterxml.jackson.databind.ObjectMapper;

public class FloorDeserializer {

  /**
   * The Jdk8Module lets Jackson handle Optional-typed properties in the decoded classes.
   */
  private final ObjectMapper objectMapper = new ObjectMapper().registerModule(new Jdk8Module());
  private final ArchivePath root;

  public FloorDeserializer(ArchivePath root) {
    this.root = root;
  }

  /**
   * Collects the distinct path prefixes that end in dirName, an underscore-free middle segment and
   * an underscore; duplicates collapse in the set.
   */
  private Set<String> findPrefixedPaths(String dirName, Map<ArchivePath, byte[]> entries) {
    Set<String> prefixedPaths = new HashSet<>();

    Pattern floorToOthersPattern = Pattern
        .compile(String.format("(.*)%s_(.*?)_(.*)", dirName));

    for (ArchivePath path : entries.keySet()) {
      Matcher matcher = floorToOthersPattern.matcher(path.toString());
      if (matcher.find()) {
        prefixedPaths.add(matcher.group(1) + dirName + "_" + matcher.group(2) + "_");
      }
    }

    return prefixedPaths;
  }

  private void readZipFiles(Floor floor, Map<ArchivePath, byte[]> entries) throws IOException {

    // Keys are built by resolving the fixed name against root, so entries must use exactly that
    // path form to be found.
    byte[] floorBytes = entries.get(root.resolve("floorplan.json"));
    if (floorBytes != null) {
      // A Jackson IOException here propagates out of read, leaving the floor only partly filled.
      floor.setFloorPlan(
          objectMapper.readValue(floorBytes, new TypeReference<FloorPlan>() {
          }));
    } else {
      floor.setFloorPlan(null);
    }

    byte[] accessPointBytes = entries.get(root.resolve("ap.json"));
    if (accessPointBytes != null) {
      floor.setAccessPoints(
          objectMapper.readValue(accessPointBytes, new TypeReference<ArrayList<AccessPoint>>() {
          }));
    } else {
      floor.setAccessPoints(null);
    }

    byte[] wallBytes = entries.get(root.resolve("walls.json"));
    if (wallBytes != null) {
      floor.setWalls(
          objectMapper.readValue(wallBytes, new TypeReference<Walls>() {
          }));
    } else {
      floor.setWalls(null);
    }

    byte[] vertical_transition_areas = entries
        .get(root.resolve("vertical_transition_areas.json"));
    if (vertical_transition_areas != null) {
      // The transition area file uses the same Walls shape as the wall file.
      floor.setFloorTransitionArea(
          objectMapper.readValue(vertical_transition_areas, new TypeReference<Walls>() {
          }));
    } else {
      floor.setFloorTransitionArea(null);
    }

    byte[] algorithmsBytes = entries.get(root.resolve("algorithm.json"));
    if (algorithmsBytes != null) {
      floor.setAlgorithmsConfig(
          objectMapper.readValue(algorithmsBytes, new TypeReference<AlgoConfig>() {
          }));
    } else {
      // Goes through Floor's custom setter, so the floor ends up with a default AlgoConfig rather
      // than null.
      floor.setAlgorithmsConfig(null);
    }

    byte[] transitPointBytes = entries.get(root.resolve("transit_points.json"));
    if (transitPointBytes != null) {
      floor.setTransitPoints(
          objectMapper.readValue(transitPointBytes, new TypeReference<ArrayList<TransitPoint>>() {
          }));
    } else {
      floor.setTransitPoints(null);
    }
  }

  private void readZipDirs(Floor floor, Map<ArchivePath, byte[]> entries) {
  }

  public Floor read(Map<ArchivePath, byte[]> entries
  ) throws IOException {

    // Starts from the no-arg constructor, so every property is null until the readers assign it.
    Floor floor = new Floor();

    readZipFiles(floor, entries);
    readZipDirs(floor, entries);

    return floor;
  }
}
