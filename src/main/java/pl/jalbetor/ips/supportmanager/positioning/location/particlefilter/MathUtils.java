package pl.jalbetor.ips.supportmanager.positioning.location.particlefilter;

import org.apache.commons.math3.util.FastMath;

public class MathUtils {
    public static final double DEFAULT_EPSILON = 0.00001;

    /**
     * Binary search in distribution of activation - used for roulette wheel method
     *
     * @param array distributions values
     * @param key   randomized value
     * @return index of element in array which match key
     */
    public static int binarySearch(double[] array, double key) {
        // Precondition: array is non-empty and sorted ascending. Returns the index i with array[i]
        // <= key < array[i+1], -1 when key is below array[0], or the last index when key is at or
        // above the final value.
        int low = 0;
        int high = array.length - 1;

        if (key < array[0]) {
            return -1;
        } else if (key >= array[array.length - 1]) {
            return array.length - 1;
        }

        // Keeps array[low] <= key < array[high]. Ties resolve to the last entry equal to or below
        // key.
        while (low + 1 < high) {
            int mid = (low + high) >>> 1;
            if (array[mid] > key) {
                high = mid;
            } else {
                low = mid;
            }
        }

        return low;
    }

    /**
     * Returns the length of the two-dimensional vector - quick and dirty
     *
     * @param x x value of vector
     * @param y y value of vector
     * @return length of the two-dimensional vector - quick and dirty
     */
    public static double fastDLength(double x, double y) {
        return FastMath.sqrt((x * x) + (y * y));
    }

    public static boolean isEqual(double value1, double value2) {
        return isEqual(value1, value2, DEFAULT_EPSILON);
    }

    /**
     * Returns the length of the three-dimensional vector - quick and dirty
     *
     * @param x x value of vector
     * @param y y value of vector
     * @param z z value of vector
     * @return length of the three-dimensional vector - quick and dirty
     */
    public static double fastDLength(double x, double y, double z) {
        return FastMath.sqrt((x * x) + (y * y) + (z * z));
    }

    public static boolean isEqual(double value1, double value2, double epsilon) {
        // The difference must be strictly less than epsilon, so a difference exactly equal to
        // epsilon counts as unequal.
        return Math.abs(value1 - value2) < epsilon;
    }

    /**
     * Returns the length of the two-dimensional vector
     *
     * @param x x value of vector
     * @param y y value of vector
     * @return length of the two-dimensional vector
     */
    public static double dLength(double x, double y) {
        return Math.sqrt((x * x) + (y * y));
    }
}
