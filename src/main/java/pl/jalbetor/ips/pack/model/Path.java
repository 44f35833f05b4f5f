/*
 * Lombok data holder for a named, versioned path whose plan is a list of PathSegment entries.
 */
package pl.jalbetor.ips.pack.model;

import java.util.ArrayList;

import lombok.Data;

@Data
public class Path {
    private int id;
    private int version;
    private String name;
    private ArrayList<PathSegment> plan;
    private boolean matchable, enabled;
    private int venueId, floorPlanId;
}
