/*
 * Defines NONE, the slug LocationEntity uses when no section applies.
 */
@file:JvmName("LocationEntityKt")

package com.samsung.catcha_foreground.data.location

const val NONE = "none"
