/*
 * Holds a fixed target node and weight; AStar adds the weight to the current node's g when
 * relaxing that neighbor.
 */
package pl.jalbetor.lib.util.math.astar;

public class AStarEdge<T> implements Edge<AStarNode<T>> {

    private final AStarNode<T> mNode;
    private final double mWeight;

    public AStarEdge(final AStarNode<T> node, final double weight) {
        this.mNode = node;
        this.mWeight = weight;
    }

    @Override
    public AStarNode<T> getNode() {
        return mNode;
    }

    /**
     * Factory that lets the type argument be inferred.
     */
    public static <T> AStarEdge<T> create(final AStarNode<T> node,
            final double weight) {
        return new AStarEdge<T>(node, weight);
    }

    @Override
    public double getWeight() {
        return this.mWeight;
    }
}
