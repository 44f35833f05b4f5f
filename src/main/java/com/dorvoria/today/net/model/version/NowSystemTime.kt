package com.dorvoria.today.net.model.version

import java.util.Date

/**
 * 해당 날짜에 시스템 동작 여부 Model
 */
data class NowSystemTime (
    var startDate: Date? = null,
    var endData: Date? = null,
    var isSystemTime: Boolean = false
)
