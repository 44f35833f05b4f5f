/*
 * Declares the Retrofit endpoints and the JSON shapes exchanged with the web server, as relative
 * paths resolved against the Retrofit base URL. List endpoints return ListResponse, whose count
 * and results drive the paging loops in NetworkRepository. Every user/ endpoint takes an
 * Authorization header. Every POST except postObtainToken returns Call<Void>, so only its status
 * is examined.
 */
package com.samsung.catcha_foreground.network

import com.samsung.catcha_foreground.data.location.BuildingEntity
import com.samsung.catcha_foreground.data.location.DocentEntity
import com.samsung.catcha_foreground.data.location.FloorEntity
import com.samsung.catcha_foreground.data.location.FloorMapEntity
import com.samsung.catcha_foreground.data.location.SectionAreaEntity
import com.samsung.catcha_foreground.data.location.SectionEntity
import com.samsung.catcha_foreground.data.mission.MissionMarker
import com.samsung.catcha_foreground.push.PushMessage
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * A retrofit service interface to the Web server
 */
interface RetrofitInterface {

    /**
     * Paged list envelope: count is the total across all pages and results holds the current page.
     * NetworkRepository reads neither next nor previous; it pages by count instead.
     */
    data class ListResponse<T>(
        val count: Int,
        val next: String,
        val previous: String,
        val results: List<T>,
    )

    /**
     * Response of postObtainToken; NetworkRepository returns only its token.
     */
    data class PushServiceToken(val token: String)

    /**
     * parameters is a single string, so any structure must already be encoded by the caller.
     */
    data class AnalyticsData(
        val event: String,
        val parameters: String
    )

    /**
     * Built by postLocationData from its coordinate, floor id and event time.
     */
    data class LocationDataRequest(
        val x: Double,
        val y: Double,
        val floorMap: Int,
        val localDeviceElapsedTime: Long
    )

    /**
     * There is no page argument, so only the server's default page can be requested.
     */
    @GET("buildings/")
    fun getBuildings(): Call<ListResponse<BuildingEntity>>

    @GET("buildings/{building_slug}/floors/")
    fun getFloors(
        @Path("building_slug") buildingSlug : String,
    ): Call<ListResponse<FloorEntity>>

    /**
     * Returns one FloorMapEntity for the floor's active map rather than a list.
     */
    @GET("maps/buildings/{building_slug}/floors/{floor_slug}/active/")
    fun getFloorMap(
        @Path("building_slug") buildingSlug: String,
        @Path("floor_slug") floorSlug: String
    ): Call<FloorMapEntity>

    /**
     * numberPerPage is sent as the page query, so it selects a page number, not a page size; null
     * leaves it out.
     */
    @GET("maps/{floor_map_id}/section-areas/")
    fun getSectionAreas(
        @Path("floor_map_id") floorMapId: Int,
        @Query("page") numberPerPage: Int?,
    ): Call<ListResponse<SectionAreaEntity>>

    /**
     * NetworkRepository passes null on the first call, then 2, 3, and so on.
     */
    @GET("buildings/{building_slug}/floors/{floor_slug}/sections/")
    fun getSections(
        @Path("building_slug") buildingSlug : String,
        @Path("floor_slug") floorSlug : String,
        @Query("page") numberPerPage: Int?,
    ): Call<ListResponse<SectionEntity>>

    @GET("docents/buildings/{building_slug}/floors/{floor_slug}/active/")
    fun getDocents(
        @Path("building_slug") buildingSlug : String,
        @Path("floor_slug") floorSlug : String,
        @Query("page") numberPerPage: Int?,
    ): Call<ListResponse<DocentEntity>>

    /*
    * Mission
    */
    @GET("user/missions/markers/")
    fun getMissionMarkers(
        @Header("Authorization") token : String,
        @Query("building_id") buildingId: Int,
        @Query("floor") floor: Int? = null,
        @Query("type") type: String? = null,
        @Query("cached") cached: String? = null,
        @Query("page") numberPerPage: Int? = null
    ): Call<ListResponse<MissionMarker>>

    /**
     * A Void call yields no parsed body, so callers can check only the status.
     */
    @POST("user/building/sections/{section_id}/visit/")
    fun postSectionVisit(
        @Header("Authorization") token: String,
        @Path("section_id") sectionId: Int
    ) : Call<Void>

    /**
     * The body is serialized from LocationDataRequest.
     */
    @POST("user/locations/")
    fun postLocationData(
        @Header("Authorization") token: String,
        @Body data: LocationDataRequest
    ): Call<Void>

    /**
     * Push Websocket
     */
    @POST("user/push-service/websocket/obtain-token/")
    fun postObtainToken(
        @Header("Authorization") token: String
    ) : Call<PushServiceToken>

    /**
     * The token header is sent exactly as the caller supplies it.
     */
    @POST("user/push-service/websocket/echo-push/")
    fun echoPush(
        @Header("Authorization") token: String,
        @Body data: PushMessage
    ) : Call<Void>

    /**
     * Takes a bearer-formatted token from NetworkRepository.withBearer.
     */
    @POST("user/activity/events/")
    fun postAnalyticsData(
        @Header("Authorization") token: String,
        @Body data: AnalyticsData
    ): Call<Void>
}
