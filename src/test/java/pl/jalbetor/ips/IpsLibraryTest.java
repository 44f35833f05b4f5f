/*
 * Robolectric tests for an indoor positioning library, built on a two-floor venue package that the
 * test writes itself as an in-memory zip. venuePackage() puts the building, algorithm, transition,
 * version and per-floor plan, access-point, wall and algorithm JSON into the zip; venue() parses
 * it anew on each call, so every test can change its own copy. The tests then run that venue
 * through coordinate conversion, package write-back, particle filtering in 2D and over floors, and
 * Wi-Fi floor detection. The other tests feed hand-made data to the jump detector, the sensor
 * resampler, step and heading estimation and quaternion angles. The last test races two writes of
 * one key into the two-level cache.
 */
package pl.jalbetor.ips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pl.jalbetor.ips.pack.VenuePackageManager;
import pl.jalbetor.ips.pack.model.AccessPoint;
import pl.jalbetor.ips.pack.model.Floor;
import pl.jalbetor.ips.pack.model.IndoorLocation;
import pl.jalbetor.ips.pack.model.Point;
import pl.jalbetor.ips.pack.model.Shape;
import pl.jalbetor.ips.pack.model.Venue;
import pl.jalbetor.ips.pack.model.VenueWithGlobalCS;
import pl.jalbetor.ips.pack.utils.CoordinatesConverter;
import pl.jalbetor.ips.pack.utils.GlobalCoordinatesSystem;
import pl.jalbetor.ips.supportmanager.positioning.location.detector.FloorDetector;
import pl.jalbetor.ips.supportmanager.positioning.location.detector.WifiLongJumpDetector;
import pl.jalbetor.ips.supportmanager.positioning.location.particlefilter.ParticleFilter;
import pl.jalbetor.ips.supportmanager.positioning.location.particlefilter.VenueParticleFilter;
import pl.jalbetor.ips.supportmanager.positioning.pdr.CompassDirectionWatcher;
import pl.jalbetor.ips.supportmanager.positioning.pdr.PDR;
import pl.jalbetor.ips.supportmanager.positioning.pdr.StepDetection;
import pl.jalbetor.ips.supportmanager.utils.SensorFrequencyCompensator;
import pl.jalbetor.ips.supportmanager.walls.VenueWallsCache;
import pl.jalbetor.lib.device.sensor.SensorType;
import pl.jalbetor.lib.device.sensor.SensorValues;
import pl.jalbetor.lib.device.wifi.WifiScanResult;
import pl.jalbetor.lib.util.cache.SerializableToCache;
import pl.jalbetor.lib.util.cache.TwoLevelLruCache;
import pl.jalbetor.lib.util.math.FQuaternion;

/**
 * The venue package the tests make: two floors (ids 1 and 2, 4 m apart), each a 10 m x 10 m room
 * drawn at 10 px per metre, placed at 52 N 21 E, with three access points on each floor.
 */
@RunWith(RobolectricTestRunner.class)
public class IpsLibraryTest {

    /**
     * Reference points pair pixels with metres: yellow (100,0) px is (10,0) m and pink (0,100) px
     * is (0,10) m, which gives 10 px per metre. Each geographic pair is longitude then latitude,
     * so yellow sits 0.0001 degrees east of the base. The level number is the id minus one.
     */
    static String floorPlan(long id, int level) {
        return "{\"id\":" + id + ",\"levelNumber\":" + level + ",\"levelHeight\":4.0,"
                + "\"blue\":[0,0],\"yellow\":[100,0],\"pink\":[0,100],"
                + "\"base\":[21.0,52.0],\"rotation\":[21.0001,52.0],\"pinkLocation\":[21.0,52.0001],"
                + "\"prototype\":{\"blueMetric\":[0,0],\"yellowMetric\":[10,0],\"pinkMetric\":[0,10]}}";
    }

    /**
     * Three access points per floor along y = 5 at x = 2, 5 and 8. The MAC is "0a000000" + floor +
     * "00" + index, so floor 2, index 1 gives "0a0000002001".
     */
    static String accessPoints(int floor) {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < 3; i++) {
            sb.append(i > 0 ? "," : "").append("{\"mac\":\"0a000000").append(floor).append("00").append(i)
                    .append("\",\"x\":").append(2 + 3 * i).append(",\"y\":5,\"z\":2.5,\"power\":-40,\"loss\":2.5}");
        }
        return sb.append("]").toString();
    }

    /**
     * One closed polygon: the fifth point repeats the first, which closes the outline.
     */
    static final String ROOM = "{\"shapes\":[{\"id\":1,\"shape\":\"polygon\",\"points_v2\":"
            + "[{\"x\":0,\"y\":0},{\"x\":10,\"y\":0},{\"x\":10,\"y\":10},{\"x\":0,\"y\":10},{\"x\":0,\"y\":0}]}]}";

    /**
     * A HashMap gives no fixed iteration order, so the zip entries come out in no set order and
     * reading must not rely on it.
     */
    public static byte[] venuePackage() throws Exception {
        Map<String, String> entries = new HashMap<>();
        entries.put("config/building.json", "{\"id\":7,\"name\":\"Test hall\"}");
        entries.put("config/algorithm.json", "{\"particleFilterType\":\"PF3D\"}");
        entries.put("config/transitions.json", "{\"transitions\":[],\"optionalTransitions\":[]}");
        // The version entry is a bare JSON string, which reads back as "v1".
        entries.put("config/version.json", "\"v1\"");
        for (int floor = 1; floor <= 2; floor++) {
            String prefix = "config/floor_" + floor + "_";
            // Floor ids 1 and 2 get level numbers 0 and 1.
            entries.put(prefix + "floorplan.json", floorPlan(floor, floor - 1));
            entries.put(prefix + "ap.json", accessPoints(floor));
            entries.put(prefix + "walls.json", ROOM);
            // The 300 particles are read back in the first test.
            entries.put(prefix + "algorithm.json", "{\"particleFilterParticleNumber\":300,\"particleFilterLocationEstimatorType\":\"MEAN\"}");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Closing the ZipOutputStream writes the zip's central directory; without that close,
        // toByteArray would return an incomplete archive.
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (Map.Entry<String, String> e : entries.entrySet()) {
                zip.putNextEntry(new ZipEntry(e.getKey()));
                zip.write(e.getValue().getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return out.toByteArray();
    }

    static Venue venue() throws Exception {
        // Parses afresh on each call, so changes one test makes to its Venue reach no other test.
        return VenuePackageManager.readConfigPackage(venuePackage());
    }

    @Test
    public void loadsVenuePackageAndConvertsCoordinates() throws Exception {
        Venue venue = venue();
        assertEquals("Test hall", venue.getMetadata().getName());
        assertEquals("v1", venue.getVersion());
        assertEquals(2, venue.getFloors().size());
        Floor first = venue.getFloors().get(0);
        assertEquals(1L, first.getFloorID());
        assertEquals(3, first.getAccessPoints().size());
        // The per-floor algorithm JSON is read as a boxed number, hence intValue().
        assertEquals(300, first.getAlgorithmsConfig().getParticleFilterParticleNumber().intValue());

        CoordinatesConverter converter = new CoordinatesConverter(first.getFloorPlan());
        // At 10 px per metre, (50, 30) px gives (5, 3) m.
        double[] metres = converter.toMeters(new double[]{50, 30});
        assertEquals(5.0, metres[0], 1e-9);
        assertEquals(3.0, metres[1], 1e-9);
        // The reverse direction: (2.5, 7) m gives (25, 70) px.
        Point pixels = converter.toPixels(new Point(2.5, 7));
        assertEquals(25.0, pixels.getX(), 1e-9);
        assertEquals(70.0, pixels.getY(), 1e-9);

        // Floor-1 metric point (10, 0) is where yellow sits, so its global position must be the
        // yellow geographic point, longitude 21.0001 and latitude 52.0.
        IndoorLocation yellow = new IndoorLocation(10, 0, 1L);
        new GlobalCoordinatesSystem(venue).addWGStoGlobal(yellow);
        assertEquals(21.0001, yellow.getLongitude(), 1e-9);
        assertEquals(52.0, yellow.getLatitude(), 1e-9);

        // The written package reads back to the same floors.
        Venue again = VenuePackageManager.readConfigPackage(VenuePackageManager.writeConfigPackage(venue).getBinary());
        // The second floor keeps level number 1 after a write and a fresh read of the package.
        assertEquals(venue.getFloors().get(1).getFloorPlan().getLevelNumber(), again.getFloors().get(1).getFloorPlan().getLevelNumber(), 0);
    }

    @Test
    public void shallowCopyKeepsMetadataAndParentVersion() throws Exception {
        Venue venue = venue();
        // The parent version is set after parsing, so the copy must carry over state the package
        // did not supply.
        venue.setParentVersion("v0");
        Venue copy = venue.createShallowCopy();
        assertEquals("Test hall", copy.getMetadata().getName());
        assertEquals("v0", copy.getParentVersion());
    }

    @Test
    public void shapeCopyKeepsAttenuation() {
        Shape wall = new Shape();
        wall.setAttenuation(3.5);
        // Exact comparison with delta 0: 3.5 must come through the copy unchanged.
        assertEquals(3.5, wall.createDeepCopy().getAttenuation(), 0);
    }

    /**
     * A broken JSON entry must come out of readConfigPackage as an IOException, not as a parse
     * exception of another type.
     */
    @Test(expected = java.io.IOException.class)
    public void malformedPackageIsRefused() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("config/floor_1_floorplan.json"));
            zip.write("{\"id\": [not json".getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        // The zip holds only one floor-plan entry, and its JSON is cut off.
        VenuePackageManager.readConfigPackage(out.toByteArray());
    }

    @Test
    public void locatesOnFloorWith2DAnd3DParticleFilters() throws Exception {
        Venue venue = venue();
        Floor floor = venue.getFloors().get(0);
        VenueWallsCache walls = new VenueWallsCache();
        walls.init(venue);

        // A seeded Random makes the particle spread, and so the result, the same on every run.
        ParticleFilter filter2D = new ParticleFilter(new Random(1));
        filter2D.setFloorId(floor.getFloorID());
        // The walls come from a cache built from the same venue, so particles are limited by the
        // floor-1 room polygon.
        filter2D.setWalls(walls.get(floor));
        filter2D.initialize(floor);
        filter2D.reset();
        // Starts from a fix at (3, 4) on floor 1 at 1 s, with timestamps in nanoseconds.
        filter2D.filter(new IndoorLocation(3, 4, 1L), 1_000_000_000L);
        for (int step = 1; step <= 4; step++) {
            filter2D.setWalkingDirection(0);
            // Four updates 600 ms apart, each after setting walking direction 0; the estimate must
            // stay inside the 10 x 10 room.
            filter2D.filter(1_000_000_000L + step * 600_000_000L, 0.7, 0.1, 0, 0.05);
        }
        IndoorLocation located = filter2D.calculateCurrentLocation();
        assertNotNull(located);
        assertTrue(located.toString(), located.getX() >= 0 && located.getX() <= 10 && located.getY() >= 0 && located.getY() <= 10);

        // Wraps a deep copy, so the venue used above is not changed by the global coordinate
        // system.
        VenueWithGlobalCS global = new VenueWithGlobalCS(venue.deepCopy());
        VenueWallsCache globalWalls = new VenueWallsCache();
        globalWalls.init(global);
        VenueParticleFilter filter3D = new VenueParticleFilter(global, globalWalls);
        filter3D.initialize(global);
        Map<Long, Double> scores = new HashMap<>();
        scores.put(1L, 0.1);
        // Floor 2 gets 0.9 against 0.1 for floor 1, so the filter should settle on floor 2, where
        // the fix also lies.
        scores.put(2L, 0.9);
        filter3D.setCurrentScoreDistribution(scores);
        IndoorLocation fix = new IndoorLocation(6, 6, 2L);
        IndoorLocation in3D = filter3D.filter(fix, 2_000_000_000L);
        assertNotNull(in3D);
        assertEquals(2L, in3D.getFloorId());
        // Within 2.5 of the fix at (6, 6) on each axis.
        assertEquals(6, in3D.getX(), 2.5);
        assertEquals(6, in3D.getY(), 2.5);
    }

    @Test
    public void detectsFloorChangeFromWifi() throws Exception {
        Venue venue = venue();
        FloorDetector detector = new FloorDetector(venue);
        // Floor-1 access points read -45 and floor-2 ones -85, so floor 1 is detected; the next
        // scan turns the readings round.
        detector.detectFloorFromApList(scan(venue, 1));
        assertEquals(1L, detector.getDetectedFloorID());
        detector.detectFloorFromApList(scan(venue, 2));
        assertTrue(detector.isFloorDetected());
        assertEquals(2L, detector.getDetectedFloorID());

        // A venue without access points detects no floor from a scan.
        for (Floor floor : venue.getFloors()) {
            // Emptying every floor's list leaves nothing for a scan to match.
            floor.setAccessPoints(new ArrayList<>());
        }
        FloorDetector noAps = new FloorDetector(venue);
        // One scan result given as MAC, name, frequency 2412 and level -50; with no access points
        // in the venue, no floor is detected.
        noAps.detectFloor(Collections.singletonList(new WifiScanResult("0a:00:00:00:01:00", "hall", 2412, -50)));
        assertFalse(noAps.isFloorDetected());
    }

    @Test
    public void walkingWifiFixesAreNoLongJumps() {
        // Filtered at (20, 20), then a Wi-Fi fix each second, 1 m further each time (timestamps in ns).
        WifiLongJumpDetector jumps = new WifiLongJumpDetector();
        // Starts from a filtered position of (20, 20) on floor 1 at time 0.
        jumps.updateFilteredLocation(new IndoorLocation(20, 20, 1L));
        jumps.updateLastTimestamp(0);
        for (int s = 1; s <= 15; s++) {
            // Fix s lies s metres from (20, 20) and s seconds on, a steady 1 m/s, so none of the
            // 15 fixes counts as a long jump.
            assertFalse("fix " + s, jumps.isWifiLongJumpDetected(new IndoorLocation(20 + s, 20, 1L), s * 1_000_000_000L));
        }
    }

    /** Strong readings of the given floor's access points, weak ones of the other floor's. */
    static List<AccessPoint> scan(Venue venue, long strongFloor) {
        List<AccessPoint> heard = new ArrayList<>();
        for (Floor floor : venue.getFloors()) {
            for (AccessPoint ap : floor.getAccessPoints()) {
                // Copies each access point so the venue's own objects keep their values; only the
                // copies get an RSSI.
                AccessPoint reading = new AccessPoint(ap);
                reading.setRssi(floor.getFloorID() == strongFloor ? -45 : -85);
                heard.add(reading);
            }
        }
        return heard;
    }

    @Test
    public void resamplesEachOutputAtItsOwnTime() {
        // A ramp (value = time) sampled every 40 and resampled every 20: each output is its time.
        SensorFrequencyCompensator compensator = new SensorFrequencyCompensator(20);
        List<Double> out = new ArrayList<>();
        for (long t = 100; t <= 220; t += 40) {
            // Samples at 100, 140, 180 and 220, each with a value equal to its time.
            compensator.add(t, t);
            while (compensator.hasNext()) out.add(compensator.getNext());
        }
        // 100 to 220 in steps of 20 gives 7 points; at least 6 are required.
        assertTrue(out.toString(), out.size() >= 6);
        // With a ramp, linear resampling gives output i the value 100 + 20 * i.
        for (int i = 0; i < out.size(); i++) assertEquals(out.toString(), 100 + 20 * i, out.get(i), 1e-9);
    }

    @Test
    public void detectsStepsAndHeading() {
        // 10 s of walking at two steps a second, sampled at 50 Hz (timestamps in ms).
        StepDetection steps = new StepDetection(new PDR());
        double length = 0;
        for (int i = 0; i < 500; i++) {
            // 500 samples 0.02 s apart make 10 s at 50 Hz.
            double t = i * 0.02;
            // Gravity plus a 2.5 m/s² swing at 2 Hz gives 20 cycles, and the test accepts 15 to 21
            // steps.
            float vertical = (float) (9.81 + 2.5 * Math.sin(2 * Math.PI * 2 * t));
            steps.addAccelerometerData(i * 20L, new float[]{0.2f, 0.1f, vertical});
            // The step length is added only on samples where a step was detected.
            length += steps.isStepDetected() ? steps.getStepLength() : 0;
        }
        assertTrue("steps " + steps.stepCount, steps.stepCount >= 15 && steps.stepCount <= 21);
        // 5 to 15 m in total, which bounds the average step length.
        assertTrue("length " + length, length > 5 && length < 15);

        // Held flat in a walking hand (the accelerometer shakes, so no rest is taken for gyroscope
        // bias), turning left at 0.5 rad/s for 2 s: the heading goes from 0 to about 360 - 57.
        CompassDirectionWatcher compass = new CompassDirectionWatcher();
        compass.resetAzimuth(0);
        for (int i = 0; i <= 100; i++) {
            // 101 samples 20 ms apart cover 2 s.
            long ns = 1_000_000_000L + i * 20_000_000L;
            // The vertical acceleration alternates by ±0.5 each sample, so the device never looks
            // at rest.
            compass.onSensorEvent(new SensorValues(SensorType.ACCELEROMETER, new double[]{0, 0, 9.81 + (i % 2 == 0 ? 0.5 : -0.5)}, 3, ns));
            // A z rate of 0.5 rad/s for 2 s is 1 rad, about 57.3 degrees.
            compass.onSensorEvent(new SensorValues(SensorType.GYROSCOPE, new double[]{0, 0, 0.5}, 3, ns));
        }
        float turned = compass.getCompassAzimuth();
        // Starting at 0, the turn takes the azimuth down to 360 - 57.3 = 302.7 degrees, within a
        // tolerance of 6.
        assertEquals(360 - 57.3, turned, 6);
    }

    @Test
    public void eulerAnglesRoundTrip() {
        // Angles are in radians; each one must come back within 1e-5.
        FQuaternion q = FQuaternion.fromEulerAngles(0.3f, 0.2f, 0.1f);
        assertEquals(0.3f, q.getRoll(), 1e-5);
        assertEquals(0.2f, q.getPitch(), 1e-5);
        assertEquals(0.1f, q.getYaw(), 1e-5);
    }

    /** A cached text; halfway through writing it runs the given step. */
    static class Text implements SerializableToCache<Text> {
        /**
         * Starts empty, which the cache's no-argument constructor relies on.
         */
        String text = "";
        /**
         * Does nothing unless a test passes in its own step.
         */
        Runnable halfway = () -> {};
        Text() {}
        Text(String text, Runnable halfway) { this.text = text; this.halfway = halfway; }
        @Override public Text readFromStream(InputStream in) {
            // The \A delimiter makes the whole stream a single token; on an empty stream next()
            // throws NoSuchElementException.
            text = new java.util.Scanner(in).useDelimiter("\\A").next();
            return this;
        }
        @Override public void writeToStream(OutputStream out) {
            PrintStream print = new PrintStream(out);
            // The split is at length / 2: "aaaa" is written as "aa", then the step, then "aa";
            // "bb" is written as "b", step, "b".
            print.print(text.substring(0, text.length() / 2));
            print.flush();
            halfway.run();
            print.print(text.substring(text.length() / 2));
            print.flush();
        }
    }

    /** A put of a key while another put of it is still writing: both succeed, and the file holds the last value. */
    @Test
    public void concurrentPutsOfOneKey() throws Exception {
        // The second level is a fresh temporary directory, so no earlier run's files are read.
        TwoLevelLruCache<Text> cache = new TwoLevelLruCache<>(4, Text::new, Files.createTempDirectory("cache").toString());
        CountDownLatch firstWriting = new CountDownLatch(1), secondWriting = new CountDownLatch(1);
        // The first put pauses after half its bytes until the second put reaches its own halfway
        // point, or 300 ms have passed.
        FutureTask<Text> first = new FutureTask<>(() -> cache.put("k", new Text("aaaa", () -> {
            firstWriting.countDown();
            try { secondWriting.await(300, TimeUnit.MILLISECONDS); } catch (InterruptedException ignored) { }
        })));
        new Thread(first).start();
        // Waits until the first put has written half of its data.
        firstWriting.await();
        // Its halfway step releases the first put, so both writes are under way on the same key at
        // the same time.
        cache.put("k", new Text("bb", secondWriting::countDown));
        // get() rethrows any exception from the first put, so a failed write fails the test.
        first.get();
        // Empties the memory level, so the get below must read the file.
        cache.evictAll();
        // The file holds the second value, "bb", even though the first write finished later.
        assertEquals("bb", cache.get("k").text);
    }
}
