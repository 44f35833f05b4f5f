/*
 * Enumerates network connection kinds, each paired with a fixed string that getType returns.
 */
package co.ab180.airbridge.core.collecting.deviceinfo.common;

public enum ConnectionType {
    MOBILE("mobile"),
    WIFI("wifi"),
    NONE("");

    private final String type;

    ConnectionType(String type) {
        this.type = type;
    }

    public final String getType() {
        return type;
    }
}
