/*
 * Contract for one floor's particle filter: step data moves the particles, a location fix
 * reweights them, and the particles and a single estimated point can be read back.
 */
package com.samsung.deploy.ips_common.core.filters;

import com.samsung.deploy.ips_common.core.helper.Point;
import com.samsung.deploy.ips_common.core.sensordataprocessor.pdr.StepData;
import com.samsung.deploy.ips_common.data.Location;

import java.util.List;

public interface ParticleFilter {
    List<ParticleState> getAllParticleStates();

    Point getEstimatedState();

    void updateParticlesState(long timestamp, StepData stepData);

    void updateParticlesWeights(long timestamp, Location location);
}
