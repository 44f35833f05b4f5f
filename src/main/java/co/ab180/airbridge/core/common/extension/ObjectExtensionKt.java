/*
 * Gives an object's hashCode as a hex string, so a hash of 255 becomes "ff".
 */
package co.ab180.airbridge.core.common.extension;

public final class ObjectExtensionKt {
    public static final String instanceToHex(Object obj) {
        return Integer.toHexString(obj.hashCode());
    }
}
