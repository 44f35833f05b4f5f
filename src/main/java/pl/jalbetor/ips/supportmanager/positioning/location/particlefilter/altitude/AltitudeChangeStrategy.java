/*
 * Contract for computing a particle's new altitude (z) from its current state and a vertical step.
 */
package pl.jalbetor.ips.supportmanager.positioning.location.particlefilter.altitude;

import pl.jalbetor.ips.supportmanager.positioning.location.particlefilter.Particle;

public interface AltitudeChangeStrategy {
    double calculate(Particle particle, double verticalStep);
}
