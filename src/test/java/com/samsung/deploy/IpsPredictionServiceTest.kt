/*
 * Tests IPSPredictionService directly on generated files: a venue package, a location model, a PDR
 * model and the Wi-Fi meta file. A scan of the venue's access points gives a building, floor and
 * pixel position, and simulated walking then moves it. A scan of unknown access points reports the
 * device outside, and steps taken outside add no distance. Starting without the PDR model throws.
 * Each update callback adds its Location to a synchronized list that the test reads.
 */
package com.samsung.deploy

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.samsung.deploy.ips.core.IPSPredictionService
import com.samsung.deploy.ips_common.data.Location
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.io.IOException
import java.util.Collections

@RunWith(RobolectricTestRunner::class)
class IpsPredictionServiceTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * Second-floor access points at -50 dBm, 30 dB above the meta mean of -80, and first-floor
     * ones at -95, 15 dB below it. The second floor, "1f", should score higher.
     */
    private val strongSecondFloor = (0..2).associate { IpsTestData.ap(2, it) to -50 } + (0..2).associate { IpsTestData.ap(1, it) to -95 }

    private fun started(files: IpsTestData.Files, updates: MutableList<Location>): IPSPredictionService {
        // The venue folder is the one holding the venue zip.
        val service = IPSPredictionService(context, "hall", files.venue.parent)
        service.start(files.entityJson, neuralPdrModelPath = files.pdrModel.path,
            updateLocationCallback = { updates.add(it.first) })
        return service
    }

    @Test
    fun wifiFixThenWalkingGivesPositionAndFloor() {
        val files = IpsTestData.write(File(context.filesDir, "ips"))
        val accelerometer = IpsTestData.addAccelerometer(context)
        val updates = Collections.synchronizedList(mutableListOf<Location>())
        val service = started(files, updates)

        IpsTestData.scan(context, strongSecondFloor)
        val fix = updates.last()
        assertEquals("hall", fix.building)
        assertEquals("1f", fix.floor)
        // The model's fix (4 m, 6 m) in the map's pixels (10 a metre), through the particle filter.
        assertEquals(40f, fix.x, 5f)
        assertEquals(60f, fix.y, 5f)

        val before = updates.size
        // Walking starts at 10 s and lasts 5 s at two steps a second, about ten steps. The
        // distance must exceed 2 and the floor must stay "1f".
        IpsTestData.walk(accelerometer, 10_000, 5)
        assertTrue("distance ${service.distanceTravelled}", service.distanceTravelled > 2.0)
        assertTrue(updates.size > before)
        assertEquals("1f", updates.last().floor)
        service.stop()
    }

    @Test
    fun scanWithoutTheVenuesAccessPointsIsOutsideAndStepsAreIgnored() {
        val files = IpsTestData.write(File(context.filesDir, "ips"))
        val accelerometer = IpsTestData.addAccelerometer(context)
        val updates = Collections.synchronizedList(mutableListOf<Location>())
        val service = started(files, updates)

        // A BSSID absent from the meta file's access point list, so the fix is "ooe" and floor
        // "NA".
        IpsTestData.scan(context, mapOf("0a:ff:ff:ff:ff:01" to -40))
        assertEquals("ooe", updates.last().building)
        assertEquals("NA", updates.last().floor)
        IpsTestData.walk(accelerometer, 10_000, 3)
        // After that outside fix, 3 s of walking must leave the distance at exactly 0.
        assertEquals(0.0, service.distanceTravelled, 0.0)
        service.stop()
    }

    @Test(expected = IOException::class)
    fun missingNeuralPdrModelFailsStart() {
        val files = IpsTestData.write(File(context.filesDir, "ips"))
        // Without the PDR model file, start must throw IOException.
        files.pdrModel.delete()
        started(files, mutableListOf())
    }
}
