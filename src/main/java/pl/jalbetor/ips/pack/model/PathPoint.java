/*
 * Lombok data holder for an x, y point on a given floor.
 */
package pl.jalbetor.ips.pack.model;

import lombok.Data;

@Data
public class PathPoint {
    private long floorId;
    private double x, y;
}
