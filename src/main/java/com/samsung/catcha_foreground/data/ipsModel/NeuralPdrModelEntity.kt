package com.samsung.catcha_foreground.data.ipsModel

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * [ Neural PDR model ]
 *
 * Data class for neural network pdr model.
 *
 * [PROPERTIES]
 * @property id Entity id
 * @property active Is this model active or not
 * @property name Model name
 * @property pdrModel PDR model file
 * @property metaData meta data for the PDR model
 */
@Entity(
    tableName = "ips_neural_pdr_model"
)
/**
 * With no SerializedName, JSON keys match these property names. The id must be supplied by the
 * caller.
 */
data class NeuralPdrModelEntity(
    @PrimaryKey
    val id: Int,
    val active: Boolean,
    val name: String,
    val pdrModel: String,
    val metaData: String
) {
    companion object {
        /**
         * Fixed test values; every dummy shares primary key 1.
         */
        fun dummy() : NeuralPdrModelEntity {
            return NeuralPdrModelEntity(
                1,
                true,
                "TEST",
                "TEST",
                "TEST"
            )
        }
    }
}
