/*
 * Joins product, package and app names with hyphens, so "p", "q" and "r" give "p-q-r".
 */
package co.ab180.airbridge.core.common.preference;

public final class PrefNameUtilsKt {

    public static String getPrefName(String productName, String packageName, String appName) {
        return productName + "-" + packageName + "-" + appName;
    }

}
