/*
 * Holds one floor's plan, access points, walls, transition areas, algorithm settings and transit
 * points, filled through Lombok's builder, the all-args constructor or the no-arg constructor plus
 * setters. deepCopy rebuilds every part through its own copy method, while cloneAccessPoints
 * copies only the access point list. Level, height, id, base and rotation are read from or written
 * to the floor plan, so those calls need floorPlan set first.
 */
package pl.jalbetor.ips.pack.model;

import java.util.ArrayList;
import java.util.Optional;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import pl.jalbetor.ips.pack.utils.ObjectUtils;

@Data
@Builder
@AllArgsConstructor
public class Floor implements Cloneable {

  /**
   * Long.MIN_VALUE lies below any non-negative id.
   */
  public static final Long INVALID_FLOOR_ID = Long.MIN_VALUE;

  private FloorPlan floorPlan;
  private ArrayList<AccessPoint> accessPoints;
  private Walls walls;
  private Walls floorTransitionArea;
  private AlgoConfig algorithmsConfig;
  private ArrayList<TransitPoint> transitPoints;

  public Floor() {

  }

  public Floor deepCopy() {
    return Floor.builder()
        .floorPlan(ObjectUtils.mapNonNull(floorPlan, FloorPlan::deepCopy))
        .walls(ObjectUtils.mapNonNull(walls, Walls::clone))
        .floorTransitionArea(ObjectUtils.mapNonNull(floorTransitionArea, Walls::clone))
        .algorithmsConfig(ObjectUtils.mapNonNull(algorithmsConfig, AlgoConfig::deepCopy))
        .accessPoints(ObjectUtils.mapNonNull(accessPoints, aps -> aps.stream()
            .map(AccessPoint::deepCopy)
            .collect(Collectors.toCollection(ArrayList::new))))
        .transitPoints(ObjectUtils.mapNonNull(transitPoints, trp -> trp.stream()
            .map(TransitPoint::new)
            .collect(Collectors.toCollection(ArrayList::new))))
        .build();
  }

  /**
   * Needs accessPoints to be non-null, since the loop reads it directly; each entry is copied
   * through AccessPoint's copy constructor.
   */
  public ArrayList<AccessPoint> cloneAccessPoints() {
    ArrayList<AccessPoint> aps = new ArrayList<>();
    for (AccessPoint ap : this.accessPoints) {
      aps.add(new AccessPoint(ap));
    }
    return aps;
  }

  public void cloneAccessPoints(Floor floor) {
    // Leaves this floor's list untouched when the source has none, avoiding the null loop in the
    // no-argument overload.
    if (floor.accessPoints != null) {
      this.accessPoints = floor.cloneAccessPoints();
    }
  }

  public Point getBase() {
    if (floorPlan.getBase() != null) {
      var base = floorPlan.getBase();
      // Only the first two entries of the plan's base array are used, as x and y.
      return new Point(base[0], base[1]);
    }
    return null;
  }

  public void setAlgorithmsConfig(AlgoConfig algoConfig) {
    // Replaces the Lombok setter so a null argument stores a new default AlgoConfig; the builder
    // and all-args constructor bypass this.
    this.algorithmsConfig = Optional.ofNullable(algoConfig).orElseGet(AlgoConfig::new);
  }

  public Point getRotation() {
    if (floorPlan.getRotation() != null) {
      var rotation = floorPlan.getRotation();
      return new Point(rotation[0], rotation[1]);
    }
    return null;
  }

  public float getFloorLevelNumber() {
    return this.floorPlan.getLevelNumber();
  }

  public float getFloorHeight() {
    return this.floorPlan.getLevelHeight();
  }

  public long getFloorID() {
    return this.floorPlan.getId();
  }

  public void setFloorHeight(float height) {
    this.floorPlan.setLevelHeight(height);
  }
}
