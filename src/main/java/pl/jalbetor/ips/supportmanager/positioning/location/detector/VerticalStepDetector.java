/*
 * Turns a stream of barometric pressure readings into discrete height changes. Each reading joins
 * a 20-sample moving window; once a base pressure exists, the window average is converted to a
 * height difference from the base, and only a change larger than heightThreshold is reported,
 * after which the base moves to the current average.
 */
package pl.jalbetor.ips.supportmanager.positioning.location.detector;

import java.util.Deque;
import java.util.LinkedList;

public class VerticalStepDetector
{
    private static final double RTdivMg = 8576.6279344212;
    private double basePressure;
    private double heightThreshold = 1.0;
    private boolean isInitialized = false;

    private Deque<Double> pressureHistory = new LinkedList<>();
    /**
     * Maximum number of readings kept in the moving window.
     */
    int historySize = 20;

    public VerticalStepDetector()
    {
    }

    private void addToHistory(double pressure)
    {

        // Both branches append; once full, the oldest reading is dropped, so the window holds the
        // latest 20.
        if (pressureHistory.size() < historySize)
        {
            pressureHistory.add(pressure);
        }
        else
        {
            pressureHistory.addLast(pressure);
            pressureHistory.removeFirst();
        }
    }

    private double getAveragePressure()
    {
        double sum = 0;
        int counter = 0;
        for (double pressure : pressureHistory)
        {
            sum += pressure;
            counter++;
        }

        // An empty history would give 0/0 = NaN, but detectMovement always adds a reading first.
        return sum / counter;
    }

    public VerticalStepDetector(double heightThreshold)
    {
        this.heightThreshold = heightThreshold;
    }


    public Double detectMovement(double currentPressure)
    {
        Double heightChangeResult = null;

        addToHistory(currentPressure);
        // The first reading only sets the base, so this call returns null.
        if (!isInitialized)
        {
            this.basePressure = currentPressure;
            isInitialized = true;
        }
        else
        {

            double finalPressure = getAveragePressure();
            double heightChange = altitudeChange(basePressure, finalPressure);

            // Returns the signed change and rebases; otherwise null and the base stays put.
            if (Math.abs(heightChange) > heightThreshold)
            {
                basePressure = finalPressure;
                heightChangeResult = heightChange;
            }
        }

        return heightChangeResult;
    }

    public static double altitudeChange(double pressureBefore, double pressureAfter)
    {
        // Lower pressure after gives a positive result: 1000 to 999.9 yields about 0.86, under the
        // default threshold of 1.0.
        return -RTdivMg * Math.log(pressureAfter / pressureBefore);
    }


    public double getHeightThreshold()
    {
        return heightThreshold;
    }

    public void initialize(double initialPressure)
    {
        // Does not set isInitialized, so the first detectMovement call still replaces this base
        // with its own reading.
        this.basePressure = initialPressure;
    }

    public void setHeightThreshold(double heightThreshold)
    {
        this.heightThreshold = heightThreshold;
    }
}
