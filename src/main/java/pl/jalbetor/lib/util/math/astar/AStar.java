package pl.jalbetor.lib.util.math.astar;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.PriorityQueue;

/**
 * Nodes keep status, g, h and parent between searches, so call init() on every node first; start
 * must have g 0.
 */
public class AStar {

    /**
     * Finds and returns the shortest path between start and goal nodes.
     * 
     * @param  start
     *         the start node
     * 
     * @param  goal
     *         the goal node
     * 
     * @param  <T>
     *         the object type
     * 
     * @return the list of nodes representing the shortest path between start
     *         and goal nodes
     */
    public static <T> List<AStarNode<T>> findShortestPath(
            final AStarNode<T> start, final AStarNode<T> goal) {
        return findShortestPath(start, goal, null);
    }

    /**
     * Finds and returns the shortest path between start and goal nodes.
     * 
     * @param  start
     *         the start node
     * 
     * @param  goal
     *         the goal node
     * 
     * @param  calculator
     *         the heuristic calculator
     * 
     * @param  <T>
     *         the object type
     * 
     * @return the list of nodes representing the shortest path between start
     *         and goal nodes
     */
    public static <T> List<AStarNode<T>> findShortestPath(
            final AStarNode<T> start, final AStarNode<T> goal,
            final HeuristicCalculator<AStarNode<T>> calculator) {
        if (start == goal) {
            return Arrays.asList(start); // fixed-size list
        }

        // The loop stops once the cheapest open node is no cheaper than the best g found for goal.
        goal.setG(Double.MAX_VALUE);

        PriorityQueue<AStarNode<T>> heap = new PriorityQueue<AStarNode<T>>(100,
                new AStarNode.NodeComparator<T>());

        AStarNode<T> current = start;
        do {
            current.setClosed(); /* close current node */

            for (Edge<AStarNode<T>> edge : current.getEdges()) {
                AStarNode<T> neighbor = edge.getNode();
                if (neighbor.isClosed()) {
                    continue;
                }

                double newNeightborG = current.getG() + edge.getWeight();

                if (!neighbor.isOpen()) {
                    neighbor.setOpen();
                    // Without a calculator h stays as init() left it, 0, and the search acts as
                    // Dijkstra's.
                    if (calculator != null) {
                        neighbor.setH(calculator.calculateDistance(neighbor,
                                goal));
                    }
                    neighbor.setParent(current);
                    neighbor.setG(newNeightborG);
                    heap.add(neighbor);
                } else if (newNeightborG < neighbor.getG()) {
                    // PriorityQueue does not reorder when a key changes, so remove it before
                    // updating g and add it again.
                    heap.remove(neighbor);
                    neighbor.setParent(current);
                    neighbor.setG(newNeightborG);
                    heap.add(neighbor);
                }
            }

            current = heap.poll();
        } while (current != null && current.getG() < goal.getG());

        // The goal's parent stays null when the goal was never reached.
        if (goal.getParent() == null) {
            return null;
        }

        LinkedList<AStarNode<T>> path = new LinkedList<AStarNode<T>>();

        // Walks parents back to start, whose parent is null after init().
        AStarNode<T> parent = goal;
        while (parent != null) {
            path.addFirst(parent);
            parent = parent.getParent();
        }

        return path;
    }
}
