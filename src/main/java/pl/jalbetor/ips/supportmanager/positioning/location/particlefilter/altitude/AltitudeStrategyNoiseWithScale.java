/*
 * Computes a particle's new altitude by adding one draw() value to the vertical step and
 * multiplying that sum by nextRandDouble(), both taken from the same injected distribution object.
 */
package pl.jalbetor.ips.supportmanager.positioning.location.particlefilter.altitude;

import pl.jalbetor.ips.supportmanager.positioning.location.particlefilter.NormalDistribution;
import pl.jalbetor.ips.supportmanager.positioning.location.particlefilter.Particle;

public class AltitudeStrategyNoiseWithScale implements AltitudeChangeStrategy {

    NormalDistribution verticalStepDistribution;

    public AltitudeStrategyNoiseWithScale(NormalDistribution verticalStepDistribution) {
        this.verticalStepDistribution = verticalStepDistribution;
    }

    @Override
    public double calculate(Particle particle, double verticalStep) {
        // Example: z 3.0, step 1.0, draw 0.2 and factor 0.5 give 3.0 + 1.2 * 0.5 = 3.6.
        return particle.getZ() + (verticalStep + verticalStepDistribution.draw()) * verticalStepDistribution.nextRandDouble();
    }
}
