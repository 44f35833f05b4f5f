/*
 * Read-only view of one detected beacon: signal strength, transmit power, name and address.
 */
package pl.jalbetor.lib.device.beacon;

public interface Beacon {
    double getRssi();
    double getTransmitPower();
    String getName();
    String getAddress();
}
