package pl.jalbetor.lib.util.math.astar;

/**
 * The heuristic calculator for {@link AStar} algorithm.
 *
 * @param <T>
 *        the object type
 */
public interface HeuristicCalculator<T> {

    /**
     * Calculates the heuristic distance between {@code t1} and {@code t2}.
     *
     * @param  t1
     *         first object
     * 
     * @param  t2
     *         second object
     * 
     * @return the heuristic value
     */
    double calculateDistance(T t1, T t2);
}
