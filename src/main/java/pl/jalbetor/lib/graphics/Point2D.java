/*
 * Mutable pair of double coordinates with getters, setters and a readable string form.
 */
package pl.jalbetor.lib.graphics;

/**
 * Simple Point (x,y) of 2 double values
 */
public class Point2D {
    private double mX;
    private double mY;

    /**
     * Leaves both coordinates at Java's default of 0.0.
     */
    public Point2D() {
    }

    public Point2D(double x, double y) {
        mX = x;
        mY = y;
    }

    public double getX() {
        return mX;
    }

    public double getY() {
        return mY;
    }

    public void setX(double x) {
        mX = x;
    }
    
    public void setY(double y) {
        mY = y;
    }
        
    @Override
    public String toString() {
        // Uses the fixed Point2D class name, so a subclass that does not override this still
        // prints as Point2D.
        return Point2D.class.getSimpleName() + "[x=" + mX + ", y=" + mY  + "]";
    }
}
