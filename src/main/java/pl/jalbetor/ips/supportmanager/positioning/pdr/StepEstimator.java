/*
 * Reports whether a step was detected and its length.
 */
package pl.jalbetor.ips.supportmanager.positioning.pdr;

public interface StepEstimator {

    boolean isStepDetected();

    Double getStepLength();
}
