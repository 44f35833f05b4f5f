/*
 * Builds a prediction service trigger for one building identifier.
 */
package com.samsung.deploy.ips_common.core.data;

public interface PredictionServiceTriggerCreator {
    PredictionServiceTrigger create(String buildingID);
}
