package pl.jalbetor.lib.graphics;

import pl.jalbetor.lib.lang.HashUtils;

/**
 * Class representing independent components of rectangle in double data type.
 * Result of rectangle is set of ranges:
 * <pre>
 * min(x) &le; x &le; max(x) &and; min(y) &le; y &le; max(y)
 * </pre>
 * 
 */
public class RectD {
    private double mMinX;
    private double mMaxX;
    private double mMinY;
    private double mMaxY;

    public RectD(double minX, double maxX, double minY, double maxY) {
        mMinX = minX;
        mMaxX = maxX;
        mMinY = minY;
        mMaxY = maxY;
    }

    /**
     * -Double.MAX_VALUE is used because Double.MIN_VALUE is the smallest positive double, not the
     * most negative.
     */
    public RectD() {
        mMinX = Double.MAX_VALUE;
        mMaxX = -Double.MAX_VALUE;
        mMinY = Double.MAX_VALUE;
        mMaxY = -Double.MAX_VALUE;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this)
            return true;
        if (!(o instanceof RectD))
            return false;
        RectD other = (RectD) o;
        // Compared with !=, so NaN bounds never match and 0.0 matches -0.0.
        return (this.mMinX != other.mMinX || this.mMaxX != other.mMaxX
                || this.mMinY != other.mMinY || this.mMaxY != other.mMaxY) ? false
                : true;
    }

    /**
     * Join rectangle computed from points described by coordinates stored in
     * array as x<sub>0</sub>, y<sub>0</sub>, x<sub>1</sub>, y<sub>1</sub>,
     * ... x<sub>n-1</sub>, y<sub>n-1</sub>. n is length of tab array.
     * 
     * <p>
     * Return reference to current instance. Joined rectangle is not returned!
     * </p>
     * 
     * @param tab
     *            - array of values representing points in 't' order,
     *            <code> t = [ x<sub>0</sub>, y<sub>0</sub>, x<sub>1</sub>,
     *            y<sub>1</sub>, ... x<sub>n-1</sub>, y<sub>n-1</sub> ]</code>.
     * @return RectD - current (<code>this</code>) rectangle
     */
    public RectD union(double... tab) {
        if (tab != null) {
            // The whole array is read as x,y pairs.
            return union(tab.length, tab);
        }
        return this;
    }

    /**
     * Only the first l values are read, so l must not exceed tab.length. An odd l ignores the last
     * of them; l of 0 or 1 adds nothing.
     */
    public RectD union(int l, double... tab) {
        if (tab != null) {
            // Resets an empty rectangle so stale inverted bounds are not kept as min or max.
            if (isEmpty()) {
                mMinX = Double.MAX_VALUE;
                mMaxX = -Double.MAX_VALUE;
                mMinY = Double.MAX_VALUE;
                mMaxY = -Double.MAX_VALUE;
            }
            for (int i = 0, ll = l - 1; i < ll;) {
                double x = tab[i++];
                double y = tab[i++];
                if (mMinX > x)
                    mMinX = x;
                if (mMaxX < x)
                    mMaxX = x;

                if (mMinY > y)
                    mMinY = y;
                if (mMaxY < y)
                    mMaxY = y;
            }

        }

        return this;
    }

    /**
     * Join rectangle computed from points described by coordinates stored in
     * array as [x<sub>0</sub>,y<sub>0</sub>],
     * [x<sub>1</sub>,y<sub>1</sub>],... x<sub>n-1</sub>,y<sub>n-1</sub>].
     * <p>
     * Return reference to current instance. Joined rectangle is not returned!
     * </p>
     * 
     * @param pp
     *            - array of values representing points,
     *            <code>pp = [ [x<sub>0</sub>,y<sub>0</sub>], <br />
     *            [x<sub>1</sub>,y<sub>1</sub>],... x<sub>n-1</sub>,y<sub>n-1</sub>] ]</code>.
     * @return RectD - current (<code>this</code>) rectangle
     */
    public RectD union(double[]... pp) {
        if (pp != null) {
            // Resolves to union(int, double[]...) with every row in pp.
            union(pp.length, pp);
        }
        return this;
    }

    /**
     * Join rectangle computed from points described by coordinates stored in
     * array as [x<sub>0</sub>,y<sub>0</sub>],
     * [x<sub>1</sub>,y<sub>1</sub>],... [x<sub>n-1</sub>, y<sub>n-1</sub>].
     * <p>
     * Return reference to current instance. Joined rectangle is not returned!
     * </p>
     * 
     * @param n
     *            - number of points
     * @param pp
     *            - array of values representing points,
     *            <code>pp = [ [x<sub>0</sub>,y<sub>0</sub>],<br />
     *            [x<sub>1</sub>,y<sub>1</sub>],... x<sub>n-1</sub>,y<sub>n-1</sub>] ]</code>.
     * 
     * @return RectD - current (<code>this</code>) rectangle
     */
    public RectD union(int n, double[]... pp) {
        if (pp != null) {
            if (isEmpty()) {
                mMinX = Double.MAX_VALUE;
                mMaxX = -Double.MAX_VALUE;
                mMinY = Double.MAX_VALUE;
                mMaxY = -Double.MAX_VALUE;
            }
            // n must not exceed pp.length. Each row needs at least two entries, and entries past
            // index 1 are ignored.
            for (int i = 0; i < n; i++) {
                double x = pp[i][0];
                double y = pp[i][1];

                if (mMinX > x)
                    mMinX = x;
                if (mMaxX < x)
                    mMaxX = x;

                if (mMinY > y)
                    mMinY = y;
                if (mMaxY < y)
                    mMaxY = y;
            }

        }

        return this;
    }

    /**
     * Change only if <code>minX<=maxX</code> and <code>minY<=maxY</code>
     * otherwise nothing changed.
     * 
     * @param minX
     * @param maxX
     * @param minY
     * @param maxY
     * @return RectD - current (<code>this</code>) rectangle
     */
    public RectD unionRect(double minX, double maxX, double minY, double maxY) {
        // An inverted or empty input is ignored; an empty rectangle takes the input bounds
        // unchanged.
        if (minX <= maxX && minY <= maxY) {
            if (isEmpty()) {
                mMinX = minX;
                mMaxX = maxX;
                mMinY = minY;
                mMaxY = maxY;
            } else {
                if (mMinX > minX)
                    mMinX = minX;
                if (mMaxX < maxX)
                    mMaxX = maxX;

                if (mMinY > minY)
                    mMinY = minY;
                if (mMaxY < maxY)
                    mMaxY = maxY;
            }
        }
        return this;
    }

    /**
     * Join (<code>union()</code>) rectangle with current rectangle.
     * <p>
     * Change only if <code>other</code> rectangle properties satisfy the
     * condition <code>minX&le;maxX</code> and <code>minY&le;maxY</code> other
     * rectangle the nothing changes and this rectangle is returned. Otherwise
     * rectangle properties are changed based on <b>joined</b> rectangle.
     * 
     * @param other
     *            - rectangle to joined
     * @return RectD - current instance of rectangle, <code>this</code>
     */
    public RectD union(RectD other) {
        // An empty other keeps its sentinels, fails the check, and leaves this unchanged.
        return unionRect(other.mMinX, other.mMaxX, other.mMinY, other.mMaxY);
    }

    /**
     * <code>null</code> if <br />
     * <code>minX>maxX</code> or<br />
     * <code>minY>maxY</code>
     * 
     * <p>
     * otherwise [minX, minY, minX, maxY, maxX, maxY, maxX, minY]
     * 
     * @return double arrays describing rect.
     */
    public double[] getBounds() {
        // Corners go (minX,minY), (minX,maxY), (maxX,maxY), (maxX,minY).
        if (isEmpty())
            return null;
        double[] bounds = new double[8];

        bounds[0] = mMinX;
        bounds[1] = mMinY;

        bounds[2] = mMinX;
        bounds[3] = mMaxY;

        bounds[4] = mMaxX;
        bounds[5] = mMaxY;

        bounds[6] = mMaxX;
        bounds[7] = mMinY;

        return bounds;
    }

    public double getCenterX() {
        // Dividing by 2.0 keeps the fraction: bounds -3 and 0 give -1.5.
        return (mMinX + mMaxX) / 2.0;
    }
    
    public double getCenterY() {
        return (mMinY + mMaxY) / 2.0;
    }
    
    public double getHeight() {
        return mMaxY - mMinY;
    }

    public double getMaxX() {
        return mMaxX;
    }

    public double getMaxY() {
        return mMaxY;
    }

    public double getMinX() {
        return mMinX;
    }

    public double getMinY() {
        return mMinY;
    }

    public double getWidth() {
        return mMaxX - mMinX;
    }

    @Override
    public int hashCode() {
        return HashUtils.hashDouble(mMinX, mMaxX, mMinY, mMaxY);
    }

    /**
     * 
     * @return <code>true</code> when <code>minX>maxX</code> or
     *         <code>minY>maxY</code>
     */
    public final boolean isEmpty() {
        // Any comparison with NaN is false, so a NaN bound does not make the rectangle empty.
        return mMinX > mMaxX || mMinY > mMaxY;
    }

    @Override
    public String toString() {
        return RectD.class.getSimpleName() + "([" + mMinX + ", " + mMaxX
                + "], [" + mMinY + ", " + mMaxY + "])";
    }
}
