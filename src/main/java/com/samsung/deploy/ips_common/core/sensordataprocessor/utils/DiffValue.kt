/*
 * Holds both headings of one time slot; each is null until its sensor reports.
 */
package com.samsung.deploy.ips_common.core.sensordataprocessor.utils

data class DiffValue(var grv: Double?, var rot: Double?)
