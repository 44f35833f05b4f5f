/*
 * Estimates one location from a weighted particle set by adding particle weights into a grid over
 * the walls' bounding box and grouping occupied cells into connected clusters. init sizes and
 * allocates the grid from the walls, and it must run before calculate, because addParticle and
 * getValue read the box and the arrays. calculate can first keep only particles whose speed angle
 * lies near the peak of an angle histogram. It then rebuilds the grid, flood-fills the clusters
 * and averages the particles that lie in the heaviest cluster. The table and clusters arrays are
 * shared state that every calculation rewrites.
 */
package pl.jalbetor.ips.supportmanager.positioning.location.particlefilter.estimators;

import org.apache.commons.math3.util.MathUtils;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;

import pl.jalbetor.ips.pack.model.AlgoConfig;
import pl.jalbetor.ips.pack.model.Floor;
import pl.jalbetor.ips.pack.model.IndoorLocation;
import pl.jalbetor.ips.pack.model.Point;
import pl.jalbetor.ips.supportmanager.positioning.location.particlefilter.Particle;
import pl.jalbetor.ips.supportmanager.walls.Box;
import pl.jalbetor.ips.supportmanager.walls.WallsAbstract;

/**
 * Calculates mean position on given particleset with grid clustering
 */
public class ParticlesGridClustering implements ParticlesFinalLocationEstimator, AlgoConfig.Initializable {
    /**
     * Source of the bounding box; init does nothing while it is null.
     */
    WallsAbstract walls;
    /**
     * Cell edge length in the walls' coordinate units; initialize may replace it from config.
     */
    double netSize = 0.25;
    boolean useAngleClustering = true;
    public AngleHistogram angleHistogram = new AngleHistogram();
    /**
     * Peak threshold given to the angle histogram, both through setThreshold and in detectPeaks.
     */
    double threshold = 15;

    /**
     * Computed in init as ceil(span / netSize) + 1, so a 10 unit span with netSize 0.25 gives 41
     * cells.
     */
    int     _width; // X size
    int     _height; // Y size

    Box box;

    boolean initialized = false;

    /**
     * Summed particle weight per cell, indexed [x][y].
     */
    float table[][];
    /**
     * Cluster number per cell; 0 means the cell is not yet in any cluster.
     */
    int clusters[][];

    int clusterNumber = 1; // Restartowane na poczatku calculate
    int biggestCluster = 0; // Restartowane na poczatku calculate
    double biggestClusterValue = 0.0; // Restartowane na poczatku calculate
    /**
     * One-based numbers of the clusters whose weight exceeds 80% of the heaviest cluster.
     */
    ArrayList<Number> biggestClusters = new ArrayList<Number>();
    /**
     * Total weight of each cluster in the order found, so index i holds cluster i + 1.
     */
    ArrayList<Double> clusterWeights = new ArrayList<Double>();

    /**
     * Histogram angle in degrees used by the last filtering, or null when the filter was not
     * applied.
     */
    Float angle = null;

    /**
     * Maps each speed angle from radians in [-pi, pi] to degrees in [0, 360] by adding 180 and
     * keeps it if it lies within 15 degrees either side of angle; with angle 90, a speed angle of
     * -pi/2 maps to 90 and is kept.
     */
    private ArrayList<Particle> filterParticlesWithAngle(ArrayList<Particle> particles, float angle) {
        ArrayList<Particle> angleFilteredParticles = new ArrayList<Particle>();

        for (Particle p : particles) {
            double pAngle = Math.toDegrees(MathUtils.normalizeAngle(p.getSpeedAngle(), 0)) + 180;
            if((pAngle >= (angle - 15.0)) && (pAngle <= (angle + 15.0))) {
                angleFilteredParticles.add(p);
            }
        }

        return angleFilteredParticles;
    }

    /**
     * Marks the cell and queues it only when it is on the grid, has positive weight and has no
     * cluster yet, and returns its weight; otherwise returns 0. Marking before the cell is visited
     * means no cell is queued or counted twice.
     */
    float addElement(float[][] table, int[][] clusters, Deque<Element> lista, int x, int y, int clusterNumber) {
        float res = 0.0f;

        // Dodajemy jesli liczba > 0
        if (isInsideTable(table, x, y)) {
            if (table[x][y] > 0) {
                // Sprawdzamy czy juz nie dodane
                if (clusters[x][y] == 0) {
                    lista.add(new Element(x, y));
                    clusters[x][y] = clusterNumber;
                    res = table[x][y];
                }
            }
        }

        return res;
    }

    public void addParticle(Particle p) {
        int x, y;

        // Rounds to the nearest cell, so a point 0.6 units from the box corner with netSize 0.25
        // goes to cell 2; particles that map off the grid are dropped without notice.
        x = (int)Math.round((p.getX() - box.first.getX()) / netSize);
        y = (int)Math.round((p.getY() - box.first.getY()) / netSize);

        if (x >= 0 && x < table.length)
            if (y >= 0 && y < table[0].length)
                table[x][y] += p.getWeight();
    }

    @Override
    public IndoorLocation calculate(ArrayList<Particle> particles) {
        calculateClusters(particles);
        // Receives the list as passed in, not the angle-filtered one, so any particle whose cell
        // belongs to the biggest cluster is averaged.
        return calculateMeanPosition(particles);
    }

    /**
     * Breadth-first flood fill over four-connected cells from the seed, adding cell weights into
     * the cluster total. Because the comparison below is strict, on a tie the cluster found first
     * stays the biggest.
     */
    public void calculateClusterInPoint(float[][] table, int[][] clusters, int x, int y, int clusterNumber) {
        // Kolekcja wspolrzednych do zapelnienia
        Deque<Element> lista = new ArrayDeque<Element>();

        double value = 0.0;

        // Dodajemy poczatkowy punkt
        value += addElement(table, clusters, lista, x, y, clusterNumber);

        while (!lista.isEmpty()) {
            // Wyciagamy element i dodajemy do kolekcji punkty sasiednie jezeli wartosc > 0 i nie istnieje w kolekcji
            Element el = lista.pop();
            value += addElement(table, clusters, lista, el.x - 1, el.y, clusterNumber);
            value += addElement(table, clusters, lista, el.x, el.y - 1, clusterNumber);
            value += addElement(table, clusters, lista, el.x + 1, el.y, clusterNumber);
            value += addElement(table, clusters, lista, el.x, el.y + 1, clusterNumber);
        }
        if (biggestClusterValue < value) {
            biggestClusterValue = value;
            biggestCluster = clusterNumber;
        }
        // Appended in the same order as cluster numbers are issued, which keeps the list index and
        // the cluster number aligned.
        clusterWeights.add(value);
    }

    public void calculateClusters(ArrayList<Particle> particles) {
        if (particles == null)
            return;

        if (useAngleClustering) {
            // The histogram is rebuilt on each call, and each particle's speed angle counts with
            // that particle's weight.
            angleHistogram.clear();
            for (Particle p: particles) {
                angleHistogram.addRad(p.getSpeedAngle(), p.getWeight());
            }

            angleHistogram.detectPeaks(threshold);
        }

        if (useAngleClustering) {
            // Filters when the last peak has positive value or fewer than four peaks were found;
            // otherwise all particles are kept and angle becomes null.
            if(angleHistogram.getLastPeakValue() > 0 || angleHistogram.countNumberOfPeaks() < 4){
                // filter particles
                angle = (float)angleHistogram.getAngle();
                particles = filterParticlesWithAngle(particles, angle);
            } else {
                angle = null;
            }
        }

        // Both grids are zeroed first, because the flood fill treats any nonzero cluster number as
        // already assigned.
        clearTable(table);

        for (Particle p: particles) {
            addParticle(p);
        }

        calculateClusters(table, clusters, particles);
    }

    /**
     * Calculates the weighted mean position of particles in the biggest cluster
     * @return null if the total weight is zero
     */
    IndoorLocation calculateMeanPosition(ArrayList<Particle> particles) {
        // The weights add into sumW; a zero total gives null, for example when no particle lies in
        // the biggest cluster.
        double x = 0, y = 0, sumW = 0.0;
        for (int p = 0; p < particles.size(); p++) {
            if (getValue(particles.get(p)) == getBiggestCluster()) {
                x += particles.get(p).getX() * particles.get(p).getWeight();
                y += particles.get(p).getY() * particles.get(p).getWeight();
                sumW += particles.get(p).getWeight();
            }
        }
        IndoorLocation res = null;

        if (sumW != 0) {
            x /= sumW;
            y /= sumW;

            res = new IndoorLocation(x, y);
        }

        return res;
    }

    /**
     * Same as calculateMeanPosition, but when an angle was stored each weight is scaled by the
     * particle's mapped angle distance from it divided by 15. For example, 195 degrees against 180
     * gives a factor of 1.0, and 180 gives 0.
     */
    IndoorLocation calculateMeanPositionN(ArrayList<Particle> particles) {
        double x = 0, y = 0, sumW = 0.0, w;
        for (int p = 0; p < particles.size(); p++) {
            if (getValue(particles.get(p)) == getBiggestCluster()) {
                float weight = 1.0f;
                if (angle != null)
                    weight = (float) Math.abs(Math.toDegrees(MathUtils.normalizeAngle(particles.get(p).getSpeedAngle(), 0)) + 180 - angle) / 15.0f;
                w = particles.get(p).getWeight() * weight;
                x += particles.get(p).getX() * w;
                y += particles.get(p).getY() * w;
                sumW += w;
            }
        }

        IndoorLocation res = null;

        if (sumW != 0) {
            x /= sumW;
            y /= sumW;

            res = new IndoorLocation(x, y);
        }

        return res;
    }

    /**
     * Clears only _width by _height cells, so both arrays must have been allocated by createTable
     * with the current sizes.
     */
    void clearTable(float[][] table) {
        for (int i = 0; i < _width; i++)
            for (int j = 0; j < _height; j++) {
                table[i][j] = 0.0f;
                clusters[i][j] = 0;
            }
    }

    void createTable() {
        // Allocates both grids with the sizes computed in init, dropping any earlier contents.
        table = new float[_width][];
        clusters = new int[_width][];
        for (int i = 0; i < _width; i++) {
            table[i] = new float[_height];
            clusters[i] = new int[_height];
        }
    }

    /**
     * Filters given particles, by current biggest cluster
     *
     * @param particles
     *            List of particles to get the ones in biggest cluster
     * @return particles lying in the biggest cluster
     */
    ArrayList<Particle> filterParticles(ArrayList<Particle> particles) {
        ArrayList<Particle> res = new ArrayList<Particle>();
        for (int p = 0; p < particles.size(); p++) {
            if (getValue(particles.get(p)) == getBiggestCluster()) {
                res.add(particles.get(p));
            }
        }
        return res;
    }

    /**
     * Find maximum point on the current grid
     * @returns null if no maximum found
     */
    public IndoorLocation findMax() {
        int x = -1, y = -1;
        float max = 0.0f;

        for (int i = 0; i < _width; i++)
            for (int j = 0; j < _height; j++) {
                if (table[i][j] > max) {
                    max = table[i][j];
                    x = i; y = j;
                }
                // Zeroes each cell after reading it, so findMax leaves the weight grid empty.
                table[i][j] = 0.0f;
            }

        IndoorLocation res = null;

        if (x != -1 && y != -1) {
            // Converts the cell back to world coordinates from the box corner; with netSize 0.25,
            // cell (4, 2) becomes first plus (1.0, 0.5).
            res = new IndoorLocation(box.getFirst().getX() + x * netSize, box.getFirst().getY() + y * netSize);
        }
        return res;
    }

    /**
     *
     * @param p
     * @return Returns the cluster number in the point,
     *         0 if it lies outside the bounding box
     */
    public int getValue(Point p) {
        if (p.getX() < box.first.getX() || p.getX() > box.second.getX())
            return 0;
        if (p.getY() < box.first.getY() || p.getY() > box.second.getY())
            return 0;
        // Uses the same rounding as addParticle, so a point maps to the cell its weight was added
        // to. The box check above keeps the index within the grid, since the rounded value never
        // exceeds the ceiling used for the size.
        int x = (int)Math.round((p.getX() - box.first.getX()) / netSize);
        int y = (int)Math.round((p.getY() - box.first.getY()) / netSize);
        return clusters[x][y];
    }

    /**
     * Runs once per set of walls: it takes the box, computes the grid size and allocates both
     * grids. setWalls clears initialized to force this to run again.
     */
    public void init() {
        if (walls == null) return;
        if (!initialized) {
            initialized = true;

            box = walls.getBoundingBox();

            //Wyliczenie rozmiaru tablicy
            _width = (int) Math.ceil((box.second.getX() - box.first.getX()) / netSize) + 1;
            _height = (int) Math.ceil((box.second.getY() - box.first.getY()) / netSize) + 1;

            // Alokacja tablicy danych
            createTable();
        }
    }

    @Override
    public void initialize(Floor floor) {

        AlgoConfig algoConfig = floor.getAlgorithmsConfig();

        if (algoConfig.getAntColonyOptimizationNetSize() != null)
            this.netSize = algoConfig.getAntColonyOptimizationNetSize();

        if (algoConfig.getParticlesGridClusteringUseAngle() != null)
            this.useAngleClustering = algoConfig.getParticlesGridClusteringUseAngle();

        if (algoConfig.getParticleFilterGridClusteringThreshold() != null) {
                this.threshold = algoConfig.getParticleFilterGridClusteringThreshold().floatValue();
                angleHistogram.setThreshold(this.threshold);
            }

        if (algoConfig.getParticleFilterGridClusteringAnglePeakRatio() != null)
            angleHistogram.setPeakHeightRatio(algoConfig.getParticleFilterGridClusteringAnglePeakRatio());

    }

    public float[][] getTable() {
        return table;
    }

    public WallsAbstract getWalls() {
        return walls;
    }

    boolean isInsideTable(float[][] table, int x, int y) {
        // Takes table[0].length as the column count, so the grid must be non-empty and
        // rectangular.
        return (x >= 0) && (x < table.length) && (y >= 0) && (y < table[0].length);
    }

    /**
     * Resets grid clustering
     */
    public void reset() {
        if (!initialized) {
            // Allocates the grid for the current walls but leaves the flag false, so the next init
            // call allocates it again.
            init();
            initialized = false;
        }
    }

    /**
     * Sets walls to be used
     *
     * @param walls
     *            - current walls in object
     */
    public void setWalls(WallsAbstract walls) {
        // A reference comparison: passing the same walls object keeps the existing grid.
        if (this.walls != walls) {
            this.walls = walls;
            initialized = false;
        }
    }

    public void calculateClusters(float[][] table, int[][] clusters, ArrayList<Particle> particles) {
        // Restartowane w calculate
        biggestCluster = 0;
        biggestClusterValue = 0.0;
        clusterNumber = 1;
        clusterWeights = new ArrayList<Double>();

        // Seeds clusters only from interior cells and skips the outer ring, though the flood fill
        // can still spread into border cells.
        for (int i = 1; i < table.length - 1; i++)
            for (int j = 1; j < table[i].length - 1; j++) {
                if (table[i][j] > 0) {
                    if (clusters[i][j] == 0) {
                        // Post-increment gives each cluster its own number, so after the loop
                        // clusterNumber is one more than the number of clusters found.
                        calculateClusterInPoint(table, clusters, i, j, clusterNumber++);
                    }
                }
            }

        biggestClusters = new ArrayList<Number>();
        for (int i = 0; i < clusterWeights.size(); i++) {
            // With a biggest value of 10, clusters weighing more than 8 count as big, and the
            // biggest one always counts when its value is positive.
            if (clusterWeights.get(i) > biggestClusterValue * 0.8) {
                // znaleziono wiekszy klaster
                biggestClusters.add(i + 1);
            }
        }
    }

    public int getBiggestCluster() {
        return this.biggestCluster;
    }

    public double getBiggestClusterValue() {
        return this.biggestClusterValue;
    }

    public int getClusterNumber() {
        return this.clusterNumber;
    }

    public double getNetSize() {
        return this.netSize;
    }

    public int getNumberOfBigClusters() {
        return biggestClusters.size();
    }

    /**
     * Grid coordinate pair held in the flood-fill queue.
     */
    static class Element {
        public Element(int x, int y) {
            this.x = x;
            this.y = y;
        }
        public int x;
        public int y;
    }
}
