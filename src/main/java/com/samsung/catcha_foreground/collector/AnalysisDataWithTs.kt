/*
 * Pairs a long timestamp with a string value as one immutable record.
 */
package com.samsung.catcha_foreground.collector

data class AnalysisDataWithTs(
    val timeStamp : Long,
    val value : String
)
