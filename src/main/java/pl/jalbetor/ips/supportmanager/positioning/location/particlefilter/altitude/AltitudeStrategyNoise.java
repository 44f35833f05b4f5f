/*
 * Moves a particle vertically by the given step plus one draw() value from the injected
 * distribution. Each call makes its own draw, so particles given the same step can still end up at
 * different altitudes.
 */
package pl.jalbetor.ips.supportmanager.positioning.location.particlefilter.altitude;

import pl.jalbetor.ips.supportmanager.positioning.location.particlefilter.NormalDistribution;
import pl.jalbetor.ips.supportmanager.positioning.location.particlefilter.Particle;

public class AltitudeStrategyNoise implements AltitudeChangeStrategy {

    NormalDistribution verticalStepDistribution;

    public AltitudeStrategyNoise(NormalDistribution verticalStepDistribution) {
        this.verticalStepDistribution = verticalStepDistribution;
    }

    @Override
    public double calculate(Particle particle, double verticalStep) {
        return particle.getZ() + verticalStep + verticalStepDistribution.draw();
    }
}
