package com.samsung.deploy.ips_common.core.filters;

import com.samsung.deploy.ips_common.core.helper.Point;
import com.samsung.deploy.ips_common.core.sensordataprocessor.pdr.StepData;
import com.samsung.deploy.ips_common.data.Location;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Exposes a filter from the pl.jalbetor library through this interface so that its particles can be
 * read per floor.
 */
public class ParticleFilterWrapper implements ParticleFilter {
    /**
     * The library filter that particle reads are delegated to; package-visible and replaceable
     * through the setter.
     */
    pl.jalbetor.ips.supportmanager.positioning.location.particlefilter.ParticleFilter particleFilter;

    public ParticleFilterWrapper(pl.jalbetor.ips.supportmanager.positioning.location.particlefilter.ParticleFilter particleFilter) {
        this.particleFilter = particleFilter;
    }

    @Override
    public Point getEstimatedState() {
        return null;
    }

    @Override
    public List<ParticleState> getAllParticleStates() {
        // Builds a fresh list on every call, keeping the library's particle order; each particle's
        // x, y and weight are copied and its heading is set to 0.
        return particleFilter.getParticles().stream().map(particle ->
                new ParticleState(0F, particle.x, particle.y, particle.getWeight())
        ).collect(Collectors.toList());
    }

    public pl.jalbetor.ips.supportmanager.positioning.location.particlefilter.ParticleFilter getParticleFilter() {
        return particleFilter;
    }

    public void setParticleFilter(pl.jalbetor.ips.supportmanager.positioning.location.particlefilter.ParticleFilter particleFilter) {
        this.particleFilter = particleFilter;
    }

    @Override
    public void updateParticlesState(long timestamp, StepData stepData) {

    }

    @Override
    public void updateParticlesWeights(long timestamp, Location location) {

    }

}
