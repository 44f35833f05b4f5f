package com.samsung.deploy.ips_common.floordetector;

/**
 * Scores calculated during floor detection process
 */
public enum FloorScoreType {
    /**
     * These are the sources of per-floor scores produced during floor detection.
     */
    WIFI, PRESSURE
}
