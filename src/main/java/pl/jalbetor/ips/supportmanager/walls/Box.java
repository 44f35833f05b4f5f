package pl.jalbetor.ips.supportmanager.walls;

import pl.jalbetor.ips.pack.model.Point;

/**
 * An axis-aligned bounding box: first is the corner with the smallest x and y, second the one with
 * the largest.
 */
public class Box {

    public Point first;
    public Point second;

    public Box(Point first, Point second) {
        this.first = first;
        this.second = second;
    }

    public Point getFirst() {
        return first;
    }

    public Point getSecond() {
        return second;
    }
}
