package com.samsung.catcha_foreground.data.ipsModel

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * [ 알고리즘 구성 Entity ]
 *
 * 하나의 위치 분석 알고리즘을 정의하는 ENTITY
 *
 * [PROPERTIES]
 * @property id Entity ID
 * @property active 해당 구성이 사용 중인지 유무
 * @property name 명칭
 * @property configurationFile 설정 파일
 */
@Entity(
    tableName = "ips_algorithm_configuration"
)
/**
 * The id is a plain primary key without autoGenerate, so callers supply unique ids.
 */
data class AlgorithmConfigurationEntity(
    @PrimaryKey
    val id: Int,
    val active: Boolean,
    val name: String,
    val configurationFile: String
) {
    companion object {
        /**
         * Fixed test values; inserting it twice reuses primary key 1.
         */
        fun dummy(): AlgorithmConfigurationEntity {
            return AlgorithmConfigurationEntity(
                1,
                true,
                "TEST",
                "TEST"
            )
        }
    }
}
