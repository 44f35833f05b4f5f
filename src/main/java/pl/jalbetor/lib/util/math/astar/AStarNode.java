/*
 * Holds one graph node's search state for AStar: a status of not processed, open or closed, cost
 * so far g, heuristic h, their sum f, and the parent link used to rebuild the path. The edge set
 * returned by getEdges is the live set, so the graph is built by adding edges to it. AStar never
 * calls init, so status and costs left by an earlier search stay until init is called.
 */
package pl.jalbetor.lib.util.math.astar;

import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

/**
 * Object class required by {@link AStar} A* algorithm.
 *
 * @param <T>
 *        the object
 */
public class AStarNode<T> {

    private enum ProcessigStatus {
        STATUS_NOT_PROCESSED, STATUS_OPEN, STATUS_CLOSED,
    }

    private final Set<Edge<AStarNode<T>>> mNeighbors;
    private ProcessigStatus mStatus;

    /**
     * Cached g+h kept in sync by setG and setH; NodeComparator reads it, so f must not change
     * while the node sits in the priority queue, which is why AStar removes and re-adds a node
     * before lowering its g.
     */
    private double mF;

    private double mG;
    private double mH;
    private AStarNode<T> mParent;
    private final T mT;

    public AStarNode(final T t) {
        this.mNeighbors = new HashSet<Edge<AStarNode<T>>>();
        // g, h and f start at zero, which gives the start node its zero cost.
        this.mStatus = ProcessigStatus.STATUS_NOT_PROCESSED;
        this.mT = t;
    }

    /**
     * Clears search state only; edges and payload stay.
     */
    public void init() {
        mParent = null;
        mG = 0.0;
        mH = 0.0;
        mF = 0.0;
        mStatus = ProcessigStatus.STATUS_NOT_PROCESSED;
    }

    /**
     * With h=3, setG(4) makes f=7.
     */
    public void setG(final double g) {
        mG = g;
        mF = g + mH;
    }

    public void setH(final double h) {
        mH = h;
        mF = mG + h;
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append(AStarNode.class.getSimpleName());
        b.append("[");
        b.append(mT.toString());
        b.append(", status=");
        b.append(mStatus == ProcessigStatus.STATUS_NOT_PROCESSED ? "Not processed"
                : mStatus == ProcessigStatus.STATUS_CLOSED ? "Closed"
                : mStatus == ProcessigStatus.STATUS_OPEN ? "Open"
                : "Unknown status: " + mStatus);
        b.append(", f=");
        b.append(mF);
        b.append(", g=");
        b.append(mG);
        b.append(", h=");
        b.append(mH);
        b.append(", back=");
        b.append(mParent == null ? "<NULL>" : mParent.mT.toString());
        b.append(", neighbors={");
        for (Edge<AStarNode<T>> edge : mNeighbors) {
            AStarNode<T> node = edge.getNode();
            b.append(node.mT.toString());
            b.append(", ");
        }
        // Cuts the trailing ", " after the last neighbor, skipped when there are none so "{" is
        // kept.
        if (mNeighbors.size() > 0) {
            b.delete(b.length() - 2, b.length());
        }
        b.append("}]");
        return b.toString();
    }

    public static <T> AStarNode<T> create(final T t) {
        return new AStarNode<T>(t);
    }

    static double getF(final AStarNode<?> node) {
        return node.mF;
    }

    public Set<Edge<AStarNode<T>>> getEdges() {
        return mNeighbors;
    }

    public double getG() {
        return mG;
    }

    public AStarNode<T> getParent() {
        return mParent;
    }

    public T getT() {
        return mT;
    }

    public boolean isClosed() {
        return mStatus == ProcessigStatus.STATUS_CLOSED;
    }

    public boolean isOpen() {
        return mStatus == ProcessigStatus.STATUS_OPEN;
    }

    public void setClosed() {
        this.mStatus = ProcessigStatus.STATUS_CLOSED;
    }

    public void setOpen() {
        this.mStatus = ProcessigStatus.STATUS_OPEN;
    }

    public void setParent(final AStarNode<T> parent) {
        this.mParent = parent;
    }

    /**
     * Ascending f, so PriorityQueue.poll yields the lowest-f open node; ties have no defined
     * order.
     */
    public static class NodeComparator<T> implements Comparator<AStarNode<T>> {
        @Override
        public int compare(AStarNode<T> p1, AStarNode<T> p2) {
            return Double.compare(AStarNode.getF(p1), AStarNode.getF(p2));
        }
    }
}
