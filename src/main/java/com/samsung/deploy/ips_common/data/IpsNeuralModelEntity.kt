/*
 * Gson-mapped record of a building's models, holding URLs from the JSON plus three mutable
 * local-path fields with empty defaults that can be filled in later.
 */
package com.samsung.deploy.ips_common.data

import com.google.gson.annotations.SerializedName

data class IpsNeuralModelEntity (
    val id: Int,
    val active: Boolean,
    val building: Int,
    val name: String,
    @SerializedName("location_prediction_model") val locationPredictionModelUrl: String,
    @SerializedName("meta_data") val metaDataUrl: String,
    @SerializedName("trained_at") val trainedAt: String,
    @SerializedName("floor_prediction_model_local_path") var floorPredictionModelLocalPath: String = "",
    @SerializedName("location_prediction_model_local_path") var locationPredictionModelLocalPath: String = "",
    @SerializedName("meta_data_local_path") var metaDataLocalPath: String = ""
)
