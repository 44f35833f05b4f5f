/*
 * Room type converters that store Coordinate, List<Coordinate> and ScalingFactor columns as Gson
 * JSON strings and read them back, with one method per direction for each type, each call creating
 * a new Gson.
 */
package com.samsung.catcha_foreground.data.location

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class Converters {

    private fun <T> toJson(obj: T): String {
        return Gson().toJson(obj)
    }

    @TypeConverter
    fun fromJsonToCoordinate(value: String): Coordinate {
        return Gson().fromJson(value, Coordinate::class.java)
    }

    @TypeConverter
    fun fromJsonToListedCoordinate(value: String): List<Coordinate> {
        // An anonymous TypeToken subclass keeps the generic element type that erasure would drop,
        // so Gson builds Coordinate objects instead of maps.
        val listType = object : TypeToken<ArrayList<Coordinate?>?>() {}.type
        return Gson().fromJson(value, listType)
    }

    @TypeConverter
    fun fromListToScalingFactor(value: String): ScalingFactor {
        return Gson().fromJson(value, ScalingFactor::class.java)
    }


    @TypeConverter
    fun fromCoordinateToJson(value: Coordinate): String {
        return toJson(value)
    }

    @TypeConverter
    fun fromListedCoordinateToJson(value: List<Coordinate>): String {
        return toJson(value)
    }

    @TypeConverter
    fun fromScalingFactorToList(value: ScalingFactor): String {
        return toJson(value)
    }
}
