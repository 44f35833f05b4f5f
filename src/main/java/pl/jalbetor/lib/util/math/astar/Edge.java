package pl.jalbetor.lib.util.math.astar;

/**
 * An edge for {@link AStarNode}.
 *
 * @param <T>
 *        the node type
 */
public interface Edge<T> {

    /**
     * The node the edge leads to; AStar adds getWeight to the current g.
     */
    T getNode();

    double getWeight();
}
