/*
 * Extends the mutable point with a third double, an accuracy value, which has its own getter,
 * setter and string form.
 */
package pl.jalbetor.lib.graphics;

/**
 * Simple Point (x,y,acc) of 3 double values.
 */
public class Point2DAcc extends Point2D {
    private double mAccuracy;

    /**
     * Coordinates and accuracy all start at 0.0.
     */
    public Point2DAcc() {
        super();
    }
    
    public Point2DAcc(double x, double y, double acc) {
        super(x, y);
        mAccuracy = acc;
    }

    public double getAccuracy() {
        return mAccuracy;
    }
    
    public void setAccuracy(double acc) {
        mAccuracy = acc;
    }
    
    @Override
    public String toString() {
        // Overrides the parent's string so that the accuracy appears in the output.
        return Point2DAcc.class.getSimpleName() + "[x=" + getX() + ", y=" + getY() + ", acc=" + getAccuracy() + "]";
    }
}
