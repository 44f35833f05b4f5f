package com.samsung.catcha_foreground.data.ipsModel

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName

/**
 * [ 위치분석 신경망 모델 Entity ]
 *
 * 신경망 기반 위치 분석에 사용되는 모델 Entity. 건물 별로 존재하며, 층과 위치 모델을 포함한다.
 *
 * [PROPERTIES]
 * @property id Entity ID
 * @property active 해당 모델이 사용 중인지 유무
 * @property building 대상 Building ID
 * @property name 명칭
 * @property floorPredictionModelUrl 층 예상 모델 주소
 * @property locationPredictionModelUrl 위치 예상 모델 주소
 * @property metaDataUrl 메타데이터 주소
 * @property trainedAt 학습 시간
 * @property floorPredictionModelLocalPath 층 예상 모델의 Local Path
 * @property locationPredictionModelLocalPath 위치 예상 모델의 Local Path
 * @property metaDataLocalPath 메타데이터 Local Path
 */
@Entity(
    tableName = "ips_neural_model"
)
/**
 * SerializedName renames fields only for Gson JSON, so Room columns keep the Kotlin property
 * names. Fields without it use the same key in JSON. trainedAt stays an unparsed string.
 */
data class IpsNeuralModelEntity(
    @PrimaryKey
    val id: Int,
    val active: Boolean,
    val building: Int,
    val name: String,
    @SerializedName("floor_prediction_model") val floorPredictionModelUrl: String,
    @SerializedName("location_prediction_model") val locationPredictionModelUrl: String,
    @SerializedName("meta_data") val metaDataUrl: String,
    @SerializedName("trained_at") val trainedAt: String,
    @SerializedName("floor_prediction_model_local_path") val floorPredictionModelLocalPath: String,
    @SerializedName("location_prediction_model_local_path") val locationPredictionModelLocalPath: String,
    @SerializedName("meta_data_local_path")
    val metaDataLocalPath: String,
) {
    companion object {
        /**
         * Fixed test values: id 1, active, building 1. The local paths are placeholders that need
         * not exist on the device. Reusing it for several rows collides on primary key 1.
         */
        fun dummy(): IpsNeuralModelEntity {
            return IpsNeuralModelEntity(
                1,
                true,
                1,
                "UT_MODEL",
                "https://files.example/floor.tflite",
                "https://files.example/location.tflite",
                "https://files.example/meta.json",
                "1-1-2021",
                "/data/local/storage/floor.tflite",
                "/data/local/storage/location.tflite",
                "/data/local/storage/meta.json"
            )
        }
    }
}
