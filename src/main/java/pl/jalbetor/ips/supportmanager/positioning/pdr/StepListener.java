/*
 * Callback receiving a step's timestamp, length and heading.
 */
package pl.jalbetor.ips.supportmanager.positioning.pdr;

public interface StepListener {

    void onStepDetected(long timestamp, double steplength, double heading);
}
