package pl.jalbetor.ips.supportmanager.routing.model;

/**
 * A directed edge of a {@link WeightedGraph}, from one vertex number to another, with its length.
 */
public class WeightedEdge {

    private final int from;
    private final int to;
    private final double weight;

    public WeightedEdge(int from, int to, double weight) {
        this.from = from;
        this.to = to;
        this.weight = weight;
    }

    public int from() {
        return from;
    }

    public int to() {
        return to;
    }

    public double weight() {
        return weight;
    }
}
