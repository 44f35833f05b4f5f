package com.samsung.deploy.ips_common.data

import ja.c_2

/**
 * The three local path fields default to empty and are var, so they can be filled in after
 * construction.
 */
data class IpsNeuralModelEntity (
    val id: Int,
    val active: Boolean,
    val building: Int,
    val name: String,
    @c_2("location_prediction_model") val locationPredictionModelUrl: String,
    @c_2("meta_data") val metaDataUrl: String,
    @c_2("trained_at") val trainedAt: String,
    @c_2("floor_prediction_model_local_path") var floorPredictionModelLocalPath: String = "",
    @c_2("location_prediction_model_local_path") var locationPredictionModelLocalPath: String = "",
    @c_2("meta_data_local_path") var metaDataLocalPath: String = ""
)
