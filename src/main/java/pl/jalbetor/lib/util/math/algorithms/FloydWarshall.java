package pl.jalbetor.lib.util.math.algorithms;

import java.util.LinkedList;
import java.util.List;

/**
 * All shortest paths Floyd Warshall algorithm.
 */
public class FloydWarshall {

    /**
     * Returns the node indices of the path from start to end, read from the
     * next-hop matrix filled by {@link #solve(double[][], int[][])}; empty if
     * there is no path.
     */
    public static List<Integer> getPath(int[][] matrix, int start, int end) {
        List<Integer> list = new LinkedList<Integer>();
        // Also true when start equals end, since solve sets next[i][i] to -1, so that case yields
        // an empty list.
        if (matrix[start][end] < 0) {
            return list;
        }
        list.add(start);
        while (start != end) {
            start = matrix[start][end];
            list.add(start);
        }
        return list;
    }

    /**
     * Computes all shortest path lengths in place. An entry equal to
     * {@link Double#MAX_VALUE} means there is no edge. Afterwards next[i][j]
     * holds the first step of the shortest path from i to j, or -1.
     */
    public static void solve(double[][] matrix, int[][] next) {
        if (next == null) {
            solve(matrix);
            return;
        }

        final int N = matrix.length;

        for (int i = 0; i < N; ++i) {
            double[] mi = matrix[i];
            for (int j = 0; j < N; ++j) {
                if (mi[j] != Double.MAX_VALUE) {
                    next[i][j] = j;
                } else {
                    next[i][j] = -1;
                }
            }
            // The diagonal is forced to 0, so self-edges in the input are ignored.
            mi[i] = 0;
            next[i][i] = -1;
        }

        for (int k = 0; k < N; ++k) {
            double[] mk = matrix[k];
            for (int i = 0; i < N; ++i) {
                double[] mi = matrix[i];
                // Read once: mi[k] cannot improve in this row because mk[k] is 0.
                double mik = mi[k];
                for (int j = 0; j < N; ++j) {
                    // MAX_VALUE plus a finite weight rounds back to MAX_VALUE or overflows to
                    // infinity, so a missing edge never looks shorter.
                    double val = mik + mk[j];
                    if (mi[j] > val) {
                        mi[j] = val;
                        // The first hop toward j becomes the first hop toward k.
                        next[i][j] = next[i][k];
                    }
                }
            }
        }
    }

    /**
     * Computes all shortest path lengths in place.
     */
    public static void solve(double[][] matrix) {
        final int N = matrix.length;

        for (int i = 0; i < N; ++i) {
            matrix[i][i] = 0;
        }
        for (int k = 0; k < N; ++k) {
            double[] mk = matrix[k];
            for (int i = 0; i < N; ++i) {
                double[] mi = matrix[i];
                double mik = mi[k];
                for (int j = 0; j < N; ++j) {
                    double val = mik + mk[j];
                    if (mi[j] > val) {
                        mi[j] = val;
                    }
                }
            }
        }
    }
}
