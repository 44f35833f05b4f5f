/*
 * Exercises FarmMissionApi and SseTopicApi against a local StandIn server set as the messaging
 * host. Every callback appends one string to results, and await idles the main looper until a
 * given count is reached. Each call is therefore awaited before the next starts, and the final
 * list records the order of answers. The first test walks a mission in order: fetch it, open its
 * subpage, check status, publish success, then check again. The second test collects the failure
 * strings built from the server's status and message.
 */
package com.dorvoria.today.data.remote.api

import android.app.Activity
import app.ads.ServerConfig
import app.config.VillageType
import app.payment.SseTopicAction
import com.dorvoria.today.data.model.farm.FarmCheckMissionResponse
import com.dorvoria.today.data.model.farm.FarmMission
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import standin.StandIn
import javax.net.ssl.HttpsURLConnection

@RunWith(RobolectricTestRunner::class)
class FarmMissionApiTest {
    /**
     * Built before the init block runs, since init passes this activity to ServerConfig.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val server = StandIn.start(0)
    private val results = mutableListOf<String>()

    init {
        HttpsURLConnection.setDefaultSSLSocketFactory(server.clientSslContext().socketFactory)
        // Accepts any host name, so the server's certificate is taken whatever host the URL names.
        HttpsURLConnection.setDefaultHostnameVerifier { _, _ -> true }
        // the developer screen's setting points the messaging host at the stand-in
        ServerConfig.setMessageServerUrl(activity, server.baseUrl())
    }

    @After
    fun stop() = server.stop()

    /**
     * Waits up to 10 seconds for results to reach count, then asserts the exact size, so a missing
     * or an extra answer fails here.
     */
    private fun await(count: Int) {
        val until = System.currentTimeMillis() + 10_000
        while (results.size < count && System.currentTimeMillis() < until) {
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }
        assertEquals(count, results.size)
    }

    /**
     * One callback serves both the subpage and status calls. It renders the response data's two
     * flags and prints null for a field the answer lacks.
     */
    private val check = object : FarmMissionApi.CheckMissionCallback {
        override fun onSuccess(response: FarmCheckMissionResponse) {
            results.add("page:${response.data?.missionPageYn} complete:${response.data?.missionCompleteYn}")
        }
        override fun onFail(message: String) { results.add("failed:$message") }
    }

    @Test
    fun aPublishedSuccessCompletesTheMission() {
        val api = FarmMissionApi(activity)
        var fetched: FarmMission? = null
        api.fetchMission(VillageType.Farm, "member-1", object : FarmMissionApi.MissionCallback {
            override fun onSuccess(mission: FarmMission) { fetched = mission; results.add("mission") }
            override fun onFail(message: String) { results.add("failed:$message") }
        })
        await(1)
        val data = fetched!!.data!!
        // The subpage URL comes from the fetched mission's naviLandingUrl, so this call depends on
        // the first answer having arrived.
        api.fetchSubpage(VillageType.Farm, data.naviLandingUrl!!, "member-1", check)
        await(2)
        api.fetchCheckStatus(VillageType.Farm, "member-1", check)
        await(3)
        // partitionKey and subId from the same fetched mission identify which mission the
        // published success belongs to.
        api.postMissionSuccess(data.partitionKey!!, data.subId!!, object : FarmMissionApi.MissionSuccessCallback {
            override fun onSuccess() { results.add("published") }
            override fun onFail(message: String) { results.add("failed:$message") }
        })
        await(4)
        api.fetchCheckStatus(VillageType.Farm, "member-1", check)
        await(5)
        // The status moves from complete:N to complete:Y only after the published success, so this
        // list tests the order of the calls.
        assertEquals(listOf("mission", "page:Y complete:null", "page:null complete:N", "published", "page:null complete:Y"), results)
    }

    @Test
    fun failuresCarryTheServersStatusAndMessage() {
        // a page outside the mission, a success for another mission, a topic request without the stream's token
        FarmMissionApi(activity).fetchSubpage(VillageType.Village, "https://shop.example/event.do?a=1&b=2", "member-2", check)
        await(1)
        FarmMissionApi(activity).postMissionSuccess("pk-none", "sub-none", object : FarmMissionApi.MissionSuccessCallback {
            override fun onSuccess() { results.add("published") }
            override fun onFail(message: String) { results.add("failed:$message") }
        })
        await(2)
        // The token passed does not match the stream's, so the server answers 401 and onResultFail
        // receives the formatted message.
        SseTopicApi(activity).subscribeTopic(VillageType.Village, "member-2", "not-the-token", SseTopicAction.RESTORE.label,
            object : SseTopicApi.SseTopicCallback {
                override fun onSuccess() { results.add("restored") }
                override fun onRestoreExceeded() { results.add("exceeded") }
                override fun onResultFail(message: String) { results.add("failed:$message") }
            })
        await(3)
        // Failure messages take the form "status : <code>, message : <text>" from the server's
        // reply.
        assertEquals(listOf("page:N complete:null", "failed:status : 404, message : unknown topic",
            "failed:status : 401, message : bad token"), results)
    }
}
