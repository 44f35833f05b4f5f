/*
 * Computes a particle's new altitude by scaling the vertical step by nextRandDouble() from the
 * injected distribution, with no additive noise term.
 */
package pl.jalbetor.ips.supportmanager.positioning.location.particlefilter.altitude;

import pl.jalbetor.ips.supportmanager.positioning.location.particlefilter.NormalDistribution;
import pl.jalbetor.ips.supportmanager.positioning.location.particlefilter.Particle;

public class AltitudeStrategyScale implements AltitudeChangeStrategy {

    NormalDistribution verticalStepDistribution;

    public AltitudeStrategyScale(NormalDistribution verticalStepDistribution) {
        this.verticalStepDistribution = verticalStepDistribution;
    }

    @Override
    public double calculate(Particle particle, double verticalStep) {
        // Example: z 2.0, step 0.5 and factor 0.4 give 2.0 + 0.2 = 2.2. A zero step leaves z
        // unchanged whatever the factor.
        return particle.getZ() + verticalStep * verticalStepDistribution.nextRandDouble();
    }
}
