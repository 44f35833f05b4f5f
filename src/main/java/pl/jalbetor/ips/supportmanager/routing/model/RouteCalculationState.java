package pl.jalbetor.ips.supportmanager.routing.model;

/**
 * Ordinals follow declaration order: NONE, IN_PROGRESS, CALCULATED.
 */
public enum RouteCalculationState {

    /**
     * Default state
     */
    NONE,

    /**
     * Route is being calculated
     */
    IN_PROGRESS,

    /**
     * Route has been calculated
     */
    CALCULATED
}
