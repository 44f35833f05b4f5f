/*
 * Room row for one section drawn on a floor map: its outline polygon, optional images and label,
 * and where its mission markers go. Each position is a Coordinate. SectionAreaDao reads these rows
 * by floorMap, which the index below serves, and dummy() builds a fixed sample row.
 */
package com.samsung.catcha_foreground.data.location

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * The named floorMap index lets the per-floor lookup avoid scanning the whole table.
 */
@Entity(
    tableName = "section_area",
    indices = [Index(value = arrayOf("floorMap"), name = "section_area_floor_map")]
)
/**
 * Image and text columns may be null, while every Coordinate column is required. The list and
 * Coordinate fields are not plain SQLite types, so Room needs type converters to store them. With
 * autoGenerate, inserting id 0 lets SQLite assign the id.
 */
data class SectionAreaEntity(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    val id: Int,
    @ColumnInfo(name = "floorMap")
    val floorMap: Int,
    @ColumnInfo(name = "section")
    val section: Int,
    @ColumnInfo(name = "polygonCoordinates")
    val polygonCoordinates: List<Coordinate>,
    @ColumnInfo(name = "sectionImage")
    val sectionImage: String?,
    @ColumnInfo(name = "sectionImageCoordinate")
    val sectionImageCoordinate: Coordinate,
    @ColumnInfo(name = "selectedSectionImage")
    val selectedSectionImage: String?,
    @ColumnInfo(name = "focusedSectionImage")
    val focusedSectionImage: String?,
    @ColumnInfo(name = "text")
    val text: String?,
    @ColumnInfo(name = "textCoordinate")
    val textCoordinate: Coordinate,
    @ColumnInfo(name = "showMissionMarker")
    val showMissionMarker: Boolean,
    @ColumnInfo(name = "arMissionMarkerCoordinate")
    val arMissionMarkerCoordinate: Coordinate,
    @ColumnInfo(name = "sectionVisitMissionMarkerCoordinate")
    val sectionVisitMissionMarkerCoordinate: Coordinate
) {
    companion object {
        /**
         * Fixed values: id, floorMap and section are 1, images and text are null, and the polygon
         * holds a single Coordinate.dummy() point.
         */
        fun dummy(): SectionAreaEntity {
            return SectionAreaEntity(
                id = 1,
                floorMap = 1,
                section = 1,
                polygonCoordinates = listOf(Coordinate.dummy()),
                sectionImage = null,
                sectionImageCoordinate = Coordinate.dummy(),
                selectedSectionImage = null,
                focusedSectionImage = null,
                text = null,
                textCoordinate = Coordinate.dummy(),
                showMissionMarker = true,
                arMissionMarkerCoordinate = Coordinate.dummy(),
                sectionVisitMissionMarkerCoordinate = Coordinate.dummy()
            )
        }
    }
}
