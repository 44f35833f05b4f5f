/*
 * Estimates one position from weighted particles on a square grid over the walls' bounding box.
 * Particle weights are binned into cells, smoothed with a Gaussian kernel, and the strongest cell
 * is returned. Call setWalls and then init before calculate, because calculate reads box and the
 * tables; config from initialize should come first, since init sizes the grid with the current
 * NET_SIZE. Each calculate bins weights into firstTable, spreads them into table, then reads the
 * peak. Outside DEBUG_MODE, table is cleared during that scan and re-seeded around the peak, so
 * each estimate biases the next one.
 */
package pl.jalbetor.ips.supportmanager.positioning.location.particlefilter.estimators;

import java.util.ArrayList;

import pl.jalbetor.ips.pack.model.AlgoConfig;
import pl.jalbetor.ips.pack.model.Floor;
import pl.jalbetor.ips.pack.model.IndoorLocation;
import pl.jalbetor.ips.pack.model.Point;
import pl.jalbetor.ips.supportmanager.positioning.location.particlefilter.Particle;
import pl.jalbetor.ips.supportmanager.walls.Box;
import pl.jalbetor.ips.supportmanager.walls.WallsAbstract;

public class AntColonyPositionEstimator implements AlgoConfig.Initializable, ParticlesFinalLocationEstimator {
    /**
     * When true, calculate clears and re-seeds at its start and the peak is read without clearing.
     * It is static, so it applies to every instance.
     */
    public static boolean DEBUG_MODE = false;
    int _width;
    int _height;

    /**
     * Both are indexed [x][y] over _width by _height cells. firstTable holds raw binned weights
     * for a single call; table holds the smoothed scores that the peak is read from.
     */
    float[][] table, firstTable;

    Box box;
    WallsAbstract walls;

    /**
     * Edge length of one grid cell in box coordinates. Cell (i, j) maps to box.first plus (i, j)
     * times this value.
     */
    double NET_SIZE = 0.23214742665299706;
    /**
     * FILL_SIZE is the half-width, in cells, of the square re-seeded around the last peak;
     * FILL_LEVEL is the fraction of the peak value added there.
     */
    int FILL_SIZE = 4;
    float FILL_LEVEL = 0.4955788f;
    private int kernelSize = 11;
    private double kernelSigma = 4.0;
    public double[][] kernel = generateGaussianKernel(kernelSize, kernelSigma);
    boolean initialized = false;

    /**
     * max, posx and posy record the last peak found, with -1 meaning none. cooldown reuses them to
     * re-seed, and getMax returns max.
     */
    double max = 0;
    int posx = -1;
    int posy = -1;

    int lastMinX;
    int lastMaxX;

    int lastMinY;
    int lastMaxY;

    /**
     * Searches for the largest positive cell while zeroing every cell in the same pass, so table
     * is empty once the loop ends. The strict comparison against a starting max of 0 means an
     * all-zero table yields null. A (2*FILL_SIZE+1)-wide square around the peak, 9 by 9 with
     * FILL_SIZE 4, then gets FILL_LEVEL times the peak.
     */
    private IndoorLocation findMaxAndCooldown() {
        int maxi = -1;
        int maxj = -1;

        max = 0;
        posx = -1;
        posy = -1;
        for (int i = 0; i < _width; i++) {
            for (int j = 0; j < _height; j++) {
                if (table[i][j] > max) {
                    max = table[i][j];
                    posx = i;
                    posy = j;
                }

                table[i][j] = 0;
            }
        }

        IndoorLocation result = null;
        maxi = posx;
        maxj = posy;
        if (maxi != -1 && maxj != -1) {
            // Index times NET_SIZE gives the center of the range that calculate rounds into this
            // cell.
            result = new IndoorLocation(box.getFirst().getX() + posx * NET_SIZE, box.getFirst().getY() + posy * NET_SIZE);

            fillPosition(FILL_SIZE, maxi, maxj, (float) (FILL_LEVEL * max));
        }


        return result;
    }

    /**
     * Builds a size-by-size Gaussian centered at index size/2, then divides every entry by the
     * total. The weights therefore sum to 1 and the factor p cancels out. Example: size 11 and
     * sigma 4 give center 5 and s 32; a corner at squared distance 50 gets exp(-50/32), about 0.21
     * of the center weight before normalizing.
     */
    public static double[][] generateGaussianKernel(int size, double sigma) {
        double[][] t = generateTable(size, size);
        int center = size / 2;
        double s = 2.0 * sigma * sigma;
        double r = 0.0;
        double sum = 0.0;
        double p = 1.0 / s * Math.PI;
        for (int x = 0; x < t.length; x++) {
            for (int y = 0; y < t[x].length; y++) {
                r = Math.pow(x - center, 2) + Math.pow(y - center, 2);
                t[x][y] = (float) (p * Math.exp(-r / s));
                sum += t[x][y];
            }
        }

        // normalizacja kernela
        for (int x = 0; x < t.length; x++) {
            for (int y = 0; y < t[x].length; y++) {
                t[x][y] /= sum;
            }
        }
        return t;
    }

    public static double[][] generateTable(int width, int height) {
        double[][] result = new double[width][];
        for (int i = 0; i < width; i++) {
            result[i] = new double[height];
        }
        return result;
    }

    @Override
    public IndoorLocation calculate(ArrayList<Particle> particles) {

        if (DEBUG_MODE) {
            cooldown();
        }

        for (Particle particle : particles) {
            // Rounds the offset from box.first, measured in cells, by adding 0.5 and truncating.
            // Example: 1.0 right of box.first with NET_SIZE 0.2321 gives 4.31 + 0.5 = 4.81, so
            // index 4. Points less than half a cell below the box still land in cell 0.
            int x = (int) (((particle.getX() - box.first.getX()) / NET_SIZE) + 0.5);
            int y = (int) (((particle.getY() - box.first.getY()) / NET_SIZE) + 0.5);

            // Particles outside the grid are dropped, not clamped, so they add no weight.
            if (x < 0 || x >= firstTable.length || y < 0 || y >= firstTable[0].length) continue;

            firstTable[x][y] += particle.getWeight();
        }

        for (int i = 0; i < _width; i++) {
            for (int j = 0; j < _height; j++) {
                if (firstTable[i][j] > 0) {

                    firstTable[i][j] *= 0.1;

                    // The window runs from kernelXStart cells before the cell to kernelXEnd - 1
                    // cells after it; with size 11 that is i-5 through i+5. It is clipped at the
                    // grid edges, so border cells lose the kernel share that would fall outside.
                    int kernelXStart = kernel.length / 2;
                    int kernelYStart = kernel.length / 2;

                    int kernelXEnd = kernel.length - kernelXStart;
                    int kernelYEnd = kernel[0].length - kernelYStart;

                    int currXStart = i - kernelXStart;
                    int currXEnd = i + kernelXEnd;

                    if (currXStart < 0) currXStart = 0;
                    if (currXEnd > _width) currXEnd = _width;

                    int currYStart = j - kernelYStart;
                    int currYEnd = j + kernelYEnd;

                    if (currYStart < 0) currYStart = 0;
                    if (currYEnd > _height) currYEnd = _height;

                    // kernel x
                    for (int x = currXStart; x < currXEnd; x++) {
                        // kernel y
                        for (int y = currYStart; y < currYEnd; y++) {
                            // x - i + kernelXStart maps the window back to kernel indices
                            // 0..size-1. The Y side also uses kernel.length, which matches because
                            // generateGaussianKernel always builds square kernels.
                            table[x][y] += firstTable[i][j] * kernel[x - i + kernelXStart][y - j + kernelYStart];


                        }
                    }

                    // cool a bit between pheromons scans
                    firstTable[i][j] = 0;
                }
            }
        }

        return getLocation();
    }

    /**
     * Sets each minimum to the far edge and each maximum to 0, so the next updateBorder call sets
     * all four bounds from its own point.
     */
    public void clearBorder() {
        lastMinX = _width;
        lastMaxX = 0;
        lastMinY = _height;
        lastMaxY = 0;
    }

    /**
     * Zeroes both grids, then re-seeds table around the last recorded peak if there is one. In
     * DEBUG_MODE this runs at the start of calculate.
     */
    public void cooldown() {
        for (int i = 0; i < _width; i++) {
            for (int j = 0; j < _height; j++) {
                table[i][j] = 0;
                firstTable[i][j] = 0;
            }
        }

        if (posx == -1 || posy == -1) return;

        fillPosition(FILL_SIZE, posx, posy, (float) (FILL_LEVEL * max));
    }

    void createTables() {
        table = new float[_width][];
        firstTable = new float[_width][];

        for (int i = 0; i < _width; i++) {
            table[i] = new float[_height];
            firstTable[i] = new float[_height];
        }
    }

    /**
     * Adds vall to every on-grid cell of the (2*level+1)-wide square centered on (maxi, maxj), on
     * top of what is already there.
     */
    public void fillPosition(int level, int maxi, int maxj, float vall) {
        for (int it = maxi - level; it <= maxi + level; it++) {
            for (int jt = maxj - level; jt <= maxj + level; jt++) {
                if (it >= 0 && it < _width && jt >= 0 && jt < _height) {
                    table[it][jt] += vall;
                }
            }
        }
    }

    /**
     * Same search as findMaxAndCooldown, but table is left untouched and nothing is re-seeded.
     * Ties keep the first cell in x-then-y order.
     */
    IndoorLocation findMax() {
        IndoorLocation result = null;

        int maxi = -1;
        int maxj = -1;

        max = 0;
        posx = -1;
        posy = -1;

        for (int i = 0; i < _width; i++) {
            for (int j = 0; j < _height; j++) {
                if (table[i][j] > max) {
                    max = table[i][j];
                    posx = i;
                    posy = j;
                }
            }
        }

        maxi = posx;
        maxj = posy;
        if (maxi != -1 && maxj != -1) {
            result = new IndoorLocation(box.getFirst().getX() + posx * NET_SIZE, box.getFirst().getY() + posy * NET_SIZE);
        }

        return result;
    }

    protected IndoorLocation getLocation() {
        if (DEBUG_MODE) {
            return findMax();
        }

        return findMaxAndCooldown();
    }

    /**
     * Returns 0 for points outside the bounding box; otherwise returns the smoothed score of the
     * cell the point rounds to. Outside DEBUG_MODE, only the re-seeded square is nonzero after
     * calculate.
     */
    public float getValue(Point point) {

        if (point.getX() < box.first.getX() || point.getX() > box.second.getX()
                || point.getY() < box.first.getY() || point.getY() > box.second.getY()) {
            return 0;
        }


        int x = (int) (((point.getX() - box.first.getX())/ NET_SIZE) + 0.5);
        int y = (int) (((point.getY() - box.first.getY()) / NET_SIZE) + 0.5);

        return table[x][y];
    }

    /**
     * Does nothing without walls, and builds the grid only once per walls object, because setWalls
     * resets initialized only when the walls change.
     */
    public void init() {

        if (walls == null) {
            return;
        }

        if (!initialized) {
            initialized = true;
            box = walls.getBoundingBox();
            // The +1 keeps the far box edge on the grid after rounding. Example: a 10-unit span
            // with NET_SIZE 0.2321 gives ceil(43.08) = 44, plus 1 = 45 cells.
            _width = (int) (Math.ceil((box.second.getX() - box.first.getX()) / NET_SIZE) + 1);
            _height = (int) (Math.ceil((box.second.getY() - box.first.getY()) / NET_SIZE) + 1);

            createTables();

            lastMinX = 0;
            lastMaxX = _width - 1;

            lastMinY = 0;
            lastMaxY = _height - 1;
        }
    }

    /**
     * Applies only the settings present in the floor's algorithm config and keeps the defaults for
     * absent ones.
     */
    @Override
    public void initialize(Floor data) {
        AlgoConfig configuration = data.getAlgorithmsConfig();

        if (configuration.getAntColonyOptimizationNetSize() != null) {
            setNetSize(configuration.getAntColonyOptimizationNetSize());
        }

        if (configuration.getAntColonyOptimizationFillSize() != null) {
            setFillSize(configuration.getAntColonyOptimizationFillSize());
        }



        if (configuration.getAntColonyOptimizationFillLevel() != null) {
            setFillLevel(configuration.getAntColonyOptimizationFillLevel());
        }

        if(configuration.getAntColonyKernelSize() != null){
            setKernelSize(configuration.getAntColonyKernelSize());
        }

        if(configuration.getAntColonyKernelSigma() != null){
            setKernelSigma(configuration.getAntColonyKernelSigma());
        }
    }

    /**
     * Both kernel setters rebuild the kernel at once from the current size and sigma, so the order
     * in which they are called does not change the final kernel.
     */
    public void setKernelSigma(Double kernelSigma) {
        this.kernelSigma = kernelSigma;
        this.kernel = generateGaussianKernel(this.kernelSize, this.kernelSigma);
    }

    public void setKernelSize(Integer kernelSize) {
        this.kernelSize = kernelSize;
        this.kernel = generateGaussianKernel(this.kernelSize, this.kernelSigma);
    }

    /**
     * Compares by reference: the same walls object keeps the existing grid, while a different one
     * makes the next init rebuild the box and the tables.
     */
    public void setWalls(WallsAbstract walls) {
        if (this.walls != walls) {
            this.walls = walls;
            this.initialized = false;
        }
    }

    /**
     * Takes y before x. It only widens the tracked bounds to include the cell and never narrows
     * them.
     */
    public void updateBorder(int y, int x) {
        if (x > lastMaxX) {
            lastMaxX = x;
        }

        if (x < lastMinX) {
            lastMinX = x;
        }

        if (y > lastMaxY) {
            lastMaxY = y;
        }

        if (y < lastMinY) {
            lastMinY = y;
        }
    }

    public Box getBox() {
        return box;
    }

    public int getHeight() {
        return _height;
    }

    public float getMax() {
        return (float) max;
    }

    public int getWidth() {
        return _width;
    }

    public void setFillLevel(float fillLevel) {
        this.FILL_LEVEL = fillLevel;
    }

    public void setFillSize(int fillSize) {
        this.FILL_SIZE = fillSize;
    }

    public void setNetSize(double netSize) {
        this.NET_SIZE = netSize;
    }

}
