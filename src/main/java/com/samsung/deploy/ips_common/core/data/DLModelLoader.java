/*
 * Supplies the loaders for one building: a model's metadata JSON, the location and floor
 * prediction models, and the neural PDR model. Reading is deferred until each loader's load() is
 * called.
 */
package com.samsung.deploy.ips_common.core.data;

import com.samsung.deploy.ips_common.data.IpsNeuralModelEntity;

import java.util.List;

public interface DLModelLoader {
    JsonStringLoader getMetaJsonStringLoader(String buildingId, IpsNeuralModelEntity model);

    ModelLoader<List<float[]>, List<float[]>> getLocationPredictionModel(String buildingId, IpsNeuralModelEntity model);

    BiModelLoader<float[], long[], float[]> getNeuralPDRLoader(String buildingId);

    ModelLoader<float[], float[]> getFloorPredictionModelLoader(String buildingId, IpsNeuralModelEntity model);
}
