/*
 * Contract for reducing the current particle list to a single IndoorLocation estimate;
 * implementations may return null.
 */
package pl.jalbetor.ips.supportmanager.positioning.location.particlefilter.estimators;

import java.util.ArrayList;

import pl.jalbetor.ips.pack.model.IndoorLocation;
import pl.jalbetor.ips.supportmanager.positioning.location.particlefilter.Particle;

public interface ParticlesFinalLocationEstimator {
    IndoorLocation calculate(ArrayList<Particle> particles);
}
