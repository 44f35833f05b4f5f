/*
 * Wraps the web API calls declared in RetrofitInterface as blocking methods that return parsed
 * entities or throw. Each method builds a call on one shared, lazily created service and runs it
 * with executeWithRetry. It then passes the response to handleResponse, which either returns it or
 * logs details and throws HttpException. Methods that need data read the body only after that
 * check. The paged readers for docents, sections and mission markers keep requesting pages until
 * they have collected as many items as the first page's count reports.
 */
package com.samsung.catcha_foreground.network

import com.samsung.catcha_foreground.data.location.BuildingEntity
import com.samsung.catcha_foreground.data.location.Coordinate
import com.samsung.catcha_foreground.data.location.DocentEntity
import com.samsung.catcha_foreground.data.location.FloorEntity
import com.samsung.catcha_foreground.data.location.FloorMapEntity
import com.samsung.catcha_foreground.data.location.SectionEntity
import com.samsung.catcha_foreground.data.mission.MissionMarker
import com.samsung.catcha_foreground.push.PushMessage
import retrofit2.HttpException
import retrofit2.Response
import logging.Logger

/**
 * serverUrl is not used at construction; it is read only when service is first accessed.
 */
class NetworkRepository constructor(
    private val serverUrl: String
) {

    companion object {
        const val TAG = "NETWORK_REPO"

        /**
         * Formats an Authorization header value; for example, token "abc" becomes "Bearer abc".
         * The mission, analytics, location and section-visit calls pass their token through it.
         * echoPushMessage and getPushServiceToken send the token exactly as given.
         */
        fun withBearer(token: String) = "Bearer $token"
    }

    /**
     * Kotlin's default lazy is synchronized, so the Retrofit interface is created once per
     * repository and shared by every method.
     */
    private val service: RetrofitInterface by lazy {
        val retrofitService = RetrofitService(serverUrl)
        retrofitService.getInterface()
    }

    /**
     * Returns the response unchanged when it succeeded and, if isBodyValid is true, also has a
     * non-null body. In every other case it logs and throws HttpException. Because of this, a 2xx
     * response with a null body also throws when isBodyValid is true, so callers can use
     * requireNotNull on the body afterwards without it failing.
     */
    private fun <T> handleResponse(
        response: Response<T>, isBodyValid: Boolean = false): Response<T> {
        if (response.isSuccessful) {
            if (isBodyValid) {
                if (response.body()!=null) {
                    return response
                } else {
                    // There is no return here, so control falls through to the failure logging and
                    // throw below.
                    Logger.error(TAG, "Response body must not null")
                }
            } else {
                return response
            }
        }

        Logger.error(TAG, "Network I/O error")
        Logger.error(TAG, "HEADER : ${response.headers()}")
        Logger.error(TAG, "rawResponse : ${response.raw()}")
        // For a successful response with a missing body, errorBody() is null and this logs "null".
        Logger.error(TAG, "ErrorBody : ${response.errorBody()?.string().toString()}")
        throw HttpException(response)
    }

    fun echoPushMessage(token: String, data: PushMessage) {
        val response = service.echoPush(token, data).executeWithRetry()
        // The endpoint is typed Call<Void>, so only the status is checked.
        handleResponse(response)
    }

    fun getBuildings(): List<BuildingEntity> {
        Logger.info(TAG, "Get buildings")
        val response = service.getBuildings().executeWithRetry()
        // Only the results of this single response are returned; no further pages are requested.
        handleResponse(response, true)

        // Get building list
        val buildings = requireNotNull(response.body()).results

        return buildings
    }

    fun getDocents(
        buildingSlug: String,
        floorSlug: String
    ): List<DocentEntity> {
        Logger.info(TAG, "Get Docent on $buildingSlug, $floorSlug")
        val response = service.getDocents(
            buildingSlug,
            floorSlug,
            null
        ).executeWithRetry()
        handleResponse(response, true)
        // count is the total reported across all pages; subtracting the first page's items gives
        // how many are still to load.
        var needLoadItem =
            requireNotNull(response.body()).count
        val docentEntities = mutableListOf<DocentEntity>()

        // Load first page
        docentEntities.addAll(requireNotNull(response.body()).results)
        needLoadItem -= docentEntities.size

        // Load rest of paged list
        var nextPage = 1
        // Worked example: count 25 with 10 items per page leaves 15; the loop requests page 2
        // (nextPage + 1), leaving 5, then page 3, leaving 0, and stops. Numbering starts at 2
        // because the first request carried no page number.
        while (needLoadItem > 0) {
            val tempResponse = service.getDocents(
                buildingSlug,
                floorSlug,
                nextPage + 1
            ).executeWithRetry()
            handleResponse(tempResponse, true)
            docentEntities.addAll(requireNotNull(tempResponse.body()).results)
            // Progress is counted by items actually received, not by pages, so a short last page
            // ends the loop.
            needLoadItem -= requireNotNull(tempResponse.body()).results.size
            nextPage += 1
        }

        return docentEntities
    }

    fun getFloorMap(
        buildingSlug: String,
        floorSlug: String
    ): FloorMapEntity {
        Logger.info(TAG, "Get FloorMap on $buildingSlug, $floorSlug")
        val response = service.getFloorMap(buildingSlug, floorSlug).executeWithRetry()
        // The active floor map is a single object, not a ListResponse, so there is no paging.
        handleResponse(response, true)

        return requireNotNull(response.body())
    }

    fun getFloors(
        buildingSlug: String
    ): List<FloorEntity> {
        Logger.info(TAG, "Get Floors on $buildingSlug")
        val response = service.getFloors(buildingSlug).executeWithRetry()
        // As with getBuildings, only this one response's results are returned.
        handleResponse(response, true)

        // Parse floor list
        val floorList = requireNotNull(response.body()).results

        return floorList
    }

    /**
     * Uses the same paging scheme as getDocents. The bearer token and the floor, type and cached
     * filters are repeated on every page request, so each page comes from the same filtered set.
     * Retrofit leaves null filters out of the query string.
     */
    fun getMissionMarkers(
        token: String,
        buildingId: Int,
        floor: Int? = null,
        type: String? = null,
        cached: String? = null
    ): List<MissionMarker> {
        Logger.info(TAG, "Get Mission Markers on $buildingId, $floor, $type")
        val response = service.getMissionMarkers(
            withBearer(token),
            buildingId,
            floor,
            type,
            cached,
            null
        ).executeWithRetry()
        handleResponse(response, true)

        var needLoadItem =
            requireNotNull(response.body()).count
        val markers = mutableListOf<MissionMarker>()

        // Load first page
        markers.addAll(requireNotNull(response.body()).results)
        needLoadItem -= markers.size

        var nextPage = 1
        while (needLoadItem > 0) {
            val tempResponse = service.getMissionMarkers(
                withBearer(token),
                buildingId,
                floor,
                type,
                cached,
                nextPage + 1,
            ).executeWithRetry()
            handleResponse(tempResponse, true)
            markers.addAll(requireNotNull(tempResponse.body()).results)
            needLoadItem -= requireNotNull(tempResponse.body()).results.size
            nextPage += 1
        }

        return markers
    }

    fun getPushServiceToken(token: String): String {
        val response = service.postObtainToken(token).executeWithRetry()
        // This log is written before the status check, so it also appears for failed calls.
        Logger.debug(TAG, "Get Push Service token")
        handleResponse(response, true)

        // The body is required here because the token field is the method's result.
        return requireNotNull(response.body()).token
    }

    fun getSections(
        buildingSlug: String,
        floorSlug: String
    ): List<SectionEntity> {
        Logger.info(TAG, "Get Sections on $buildingSlug, $floorSlug")
        val response = service.getSections(
            buildingSlug,
            floorSlug,
            null
        ).executeWithRetry()
        // Paged like getDocents: remaining = count minus items received, then pages 2, 3, and so
        // on until the remainder reaches zero or below.
        handleResponse(response, true)
        var needLoadItem =
            requireNotNull(response.body()).count
        val sections = mutableListOf<SectionEntity>()

        // Load first page
        sections.addAll(requireNotNull(response.body()).results)
        needLoadItem -= sections.size

        // Load rest of paged list
        var nextPage = 1
        while (needLoadItem > 0) {
            val tempResponse = service.getSections(
                buildingSlug,
                floorSlug,
                nextPage + 1
            ).executeWithRetry()
            handleResponse(tempResponse, true)
            sections.addAll(requireNotNull(tempResponse.body()).results)
            needLoadItem -= requireNotNull(tempResponse.body()).results.size
            nextPage += 1
        }

        return sections
    }

    fun postAnalyticsData(token: String, typeAnalyticsData: String, valueAnalyticsData: String) {
        Logger.debug(TAG, "Post Request for : $typeAnalyticsData with value : $valueAnalyticsData")
        // The event name and its parameters string are sent as is. No body is expected, so
        // handleResponse checks only the status.
        val data = RetrofitInterface.AnalyticsData(typeAnalyticsData, valueAnalyticsData)
        val response = service.postAnalyticsData(withBearer(token), data).executeWithRetry()
        handleResponse(response)
    }

    fun postLocationData(token: String, coordinate: Coordinate, floorId: Int, locationEventTime: Long) {
        Logger.info(
            TAG,
            "Post visit location data log x: ${coordinate.x}, y: ${coordinate.y}, " +
                    "floorId: $floorId, locationEventTime: $locationEventTime"
        )
        // The caller's floorId fills the request's floorMap field, and locationEventTime fills
        // localDeviceElapsedTime.
        val locationDataRequest = RetrofitInterface.LocationDataRequest(
            coordinate.x, coordinate.y, floorId, locationEventTime
        )
        val response = service.postLocationData(withBearer(token), locationDataRequest).executeWithRetry()
        handleResponse(response)
    }

    fun postSectionVisit(token: String, sectionId: Int) {
        Logger.info(TAG, "Post visit section log on $sectionId")
        // sectionId travels in the URL path; the request has no body.
        val response = service.postSectionVisit(withBearer(token), sectionId).executeWithRetry()
        handleResponse(response)
    }
}
