package com.samsung.deploy.ips_common.core.sensordataprocessor.pdr;

/**
 * Interface to heading estimator objects.
 */
public interface HeadingEstimator
{
    /**
     * The result is boxed, so callers that unbox it must allow for null.
     */
    Double getHeading(long oldStepTimestamp, long startTimestamp, long endTimestamp);
}
