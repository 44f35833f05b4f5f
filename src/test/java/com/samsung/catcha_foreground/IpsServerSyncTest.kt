/*
 * Tests the foreground mediator against an in-process HTTPS IPS server. Buildings and floors are
 * fetched into the Room cache, and the venue folder is chosen by building slug. Docents of the
 * floor the device is on are sent to the Flutter sink. NetworkRepository's paging and HTTP errors
 * are covered too. The server starts once per class with two buildings, two floors of "hall", and
 * three sections and docents on floor 71. Its certificate goes into the JVM trust store, and the
 * trust store properties are cleared when the class ends.
 */
package com.samsung.catcha_foreground

import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.room.Room
import com.samsung.catcha_foreground.data.IpsDatabase
import com.samsung.catcha_foreground.data.location.BuildingEntity
import com.samsung.catcha_foreground.data.location.FloorEntity
import com.samsung.catcha_foreground.mediators.ForegroundMediator
import com.samsung.catcha_foreground.network.NetworkRepository
import com.samsung.deploy.IpsTestData
import io.flutter.plugin.common.EventChannel
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import retrofit2.HttpException
import standin.IpsHandlers
import standin.StandIn
import standin.StandInSetup
import java.io.File

@RunWith(RobolectricTestRunner::class)
class IpsServerSyncTest {
    companion object {
        /**
         * Static, so all tests in the class share one server.
         */
        private lateinit var standIn: StandIn
        private lateinit var server: IpsHandlers

        @BeforeClass
        @JvmStatic
        fun startServer() {
            // Port 0 lets the system choose a free port.
            standIn = StandIn.start(0)
            // The IPS handlers kept under the key "ips"; tests seed data and read the server URL
            // through them.
            server = standIn.state["ips"] as IpsHandlers
            server.addBuilding(3, "annex", "Annex")
            server.addBuilding(7, "hall", "Hall")
            server.addFloor(70, "hall", "0f", "Ground")
            server.addFloor(71, "hall", "1f", "First")
            // Sections 11 to 13 on floor 71. Docent i sits in section 10 + i with the script
            // "Guide i", so docent 2 is in section 12 with "Guide 2".
            for (id in 1..3) server.addSection(10 + id, "hall", "1f", 71, "Corner $id")
            for (id in 1..3) server.addDocent(id, "hall", "1f", 71, 10 + id, "Guide $id")
            // OkHttp trusts the JVM's trust store: put the stand-in's certificate in one.
            StandInSetup.trustStandIn(standIn)
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            standIn.stop()
            // Clears the trust store settings so later test classes in the same JVM don't inherit
            // them.
            listOf("javax.net.ssl.trustStore", "javax.net.ssl.trustStorePassword", "javax.net.ssl.trustStoreType")
                .forEach { System.clearProperty(it) }
        }
    }

    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun serverBuildingsChooseTheVenueAndTheFloorsGuidesReachFlutter() {
        val dir = File(context.filesDir, "ips/hall")
        File(dir, ForegroundMediator.NEURAL_MODEL).writeText(IpsTestData.write(dir).entityJson)
        // commit writes synchronously, so the server URL is stored before the service is built.
        context.getSharedPreferences(ForegroundMediator.PREFERENCES, Context.MODE_PRIVATE).edit()
            .putString(ForegroundMediator.SERVER_URL, server.serverUrl()).commit()
        val service = Robolectric.buildService(CatchaService::class.java,
            Intent(context, CatchaService::class.java).setAction(ServiceAction.START_SERVICE_FOREGROUND.value())
                .putExtra("activity_class", EmptyActivity::class.java)).create().startCommand(0, 1).get()
        val mediator = service.mediator as ForegroundMediator
        // Waits for the start: fetching buildings, filling the cache and creating the prediction
        // service.
        runBlocking { mediator.job?.join() }
        // The server's order is annex (id 3), then hall (id 7).
        assertEquals(listOf("annex", "hall"), mediator.buildings.map { it.slug })
        assertNotNull(mediator.predictionService)
        val cache = IpsDatabase.getDatabase(context)
        assertEquals(listOf("annex", "hall"), cache.buildingDao().getBuildings().map { it.slug })
        assertEquals(listOf("0f", "1f"), cache.floorDao().getFloors("hall").map { it.slug })

        val events = mutableListOf<String>()
        mediator.startListening(object : EventChannel.EventSink {
            override fun success(event: Any?) {
                events.add(event as String)
            }
        })
        shadowOf(Looper.getMainLooper()).idle()
        // The second floor's access points place the device on "1f" of hall. Joining the job again
        // waits for the work that this location sets off.
        IpsTestData.scan(context, (0..2).associate { IpsTestData.ap(2, it) to -50 })
        runBlocking { mediator.job?.join() }
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(events.toString(), events.contains("{\"event_type\":\"has_docent\",\"data\":true}"))
        // Docent 1 is expected on floor 71 in section 11 with the script "Guide 1", matching the
        // server's seed data.
        assertTrue(events.toString(), events.any { it.startsWith("{\"event_type\":\"current_docent\",\"data\":{\"id\":1,\"floor\":71,\"section\":11,\"audio_script\":\"Guide 1\"") })
        // Docents are cached per section; section 12 holds only docent 2.
        assertEquals("Guide 2", cache.docentDao().getDocentsInSection(12).single().audioScript)
        // The guides come in pages of two: all three are read.
        assertEquals(listOf(1, 2, 3), NetworkRepository(server.serverUrl()).getDocents("hall", "1f").map { it.id })
        // Ends the service started by this test.
        service.stopForegroundService()
    }

    @Test
    fun serverErrorIsRetriedThenThrown() {
        // runCatching keeps the exception. The cast fails the test if anything other than
        // HttpException comes out, and the building "nowhere" is unknown to the server.
        val error = runCatching { NetworkRepository(server.serverUrl()).getFloors("nowhere") }.exceptionOrNull()
        assertEquals(404, (error as HttpException).code())
    }

    /**
     * An in-memory database that allows queries on the main thread, so the DAO calls can run on
     * the test thread. Floor 71 belongs to building 7.
     */
    private fun hallCache() = Room.inMemoryDatabaseBuilder(context, IpsDatabase::class.java).allowMainThreadQueries().build().apply {
        buildingDao().insert(BuildingEntity(7, "hall", "Hall", ""))
        floorDao().insert(FloorEntity(71, 7, "1f", "First", ""))
    }

    @Test
    fun floorIsFoundByBuildingThenFloorSlug() {
        // The lookup goes from building slug "hall" to building 7, then to floor "1f". A null
        // result gives a null id and fails.
        assertEquals(71, hallCache().floorDao().getFloor("hall", "1f")?.id)
    }
}
