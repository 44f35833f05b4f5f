/*
 * Callback receiving each detected step's timestamp and length.
 */
package pl.jalbetor.ips.supportmanager.positioning.pdr;

public interface StepDetectionListener {

    void onStepDetected(long timestamp, double length);
}
