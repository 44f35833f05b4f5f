package pl.jalbetor.ips.pack.model;

import java.util.ArrayList;

import lombok.Data;

/**
 * Lombok generates accessors, equals and hashCode over both fields; the list is stored by
 * reference, not copied.
 */
@Data
public class PathSegment {

    private ArrayList<PathPoint> segment;
    private int id;
    
}
