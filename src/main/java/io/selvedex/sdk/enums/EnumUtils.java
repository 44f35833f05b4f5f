/*
 * Both helpers reject zero with throw null, which raises a NullPointerException, before comparing
 * or decrementing.
 */
package io.selvedex.sdk.enums;

public abstract class EnumUtils {
    public static boolean ordinalEquals(int i, int j) {
        if (i == 0) {
            throw null;
        }
        return i == j;
    }
    public static int ordinalMinusOne(int i) {
        if (i == 0) {
            throw null;
        }
        return i - 1;
    }
}
