package pl.jalbetor.ips.supportmanager.positioning.location.particlefilter.estimators;

import java.util.ArrayList;

import pl.jalbetor.ips.pack.model.IndoorLocation;
import pl.jalbetor.ips.supportmanager.positioning.location.particlefilter.Particle;

/**
 * The final position is the weighted mean of the particles' positions. Returns null for no
 * particles or a total weight of zero.
 */
public class MeanPositionEstimator implements ParticlesFinalLocationEstimator {

    @Override
    public IndoorLocation calculate(ArrayList<Particle> particles) {
        double sumX = 0;
        double sumY = 0;
        double sumWeight = 0;
        for (Particle particle : particles) {
            sumX += particle.getX() * particle.getWeight();
            sumY += particle.getY() * particle.getWeight();
            sumWeight += particle.getWeight();
        }
        if (sumWeight <= 0) {
            return null;
        }
        return new IndoorLocation(sumX / sumWeight, sumY / sumWeight);
    }
}
