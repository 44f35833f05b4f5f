package pl.jalbetor.lib.graphics;

import pl.jalbetor.lib.lang.HashUtils;

/**
 * Integer bounds where min greater than max on either axis means empty. A single point has width
 * and height 0.
 */
public class Rect {
    private int mMinX;
    private int mMaxX;
    private int mMinY;
    private int mMaxY;

    public Rect(int minX, int maxX, int minY, int maxY) {
        mMinX = minX;
        mMaxX = maxX;
        mMinY = minY;
        mMaxY = maxY;
    }

    /**
     * Empty sentinel values, so the first point added sets both min and max on each axis.
     */
    public Rect() {
        mMinX = Integer.MAX_VALUE;
        mMaxX = -Integer.MAX_VALUE;
        mMinY = Integer.MAX_VALUE;
        mMaxY = -Integer.MAX_VALUE;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this)
            return true;
        if (!(o instanceof Rect))
            return false;
        Rect other = (Rect) o;
        return (this.mMinX != other.mMinX || this.mMaxX != other.mMaxX
                || this.mMinY != other.mMinY || this.mMaxY != other.mMaxY) ? false
                : true;
    }

    public Rect union(int... points) {

        if (points != null) {
            // Resetting an empty rectangle stops stale bounds from leaking in. With minX=5 and
            // maxX=0, adding x=10 without the reset would keep 5 as min.
            if (isEmpty()) {
                mMinX = Integer.MAX_VALUE;
                mMaxX = -Integer.MAX_VALUE;
                mMinY = Integer.MAX_VALUE;
                mMaxY = -Integer.MAX_VALUE;
            }
            // Reads x,y pairs, and an odd trailing value is ignored. With length 5, i=0 and 2 are
            // read and i=4 stops the loop. An empty array leaves an empty rectangle empty.
            for (int i = 0, l = points.length - 1; i < l;) {
                int x = points[i++];
                int y = points[i++];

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
     * @return Rectangle - current (<code>this</code>) rectangle
     */
    public Rect unionRect(int minX, int maxX, int minY, int maxY) {
        // An inverted input is ignored. An empty rectangle is replaced outright instead of merged,
        // because its sentinels would otherwise compare.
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
     * @return Rectangle - current instance of rectangle, <code>this</code>
     */
    public Rect union(Rect other) {
        // An empty other fails the check in unionRect, so the union is a no-op.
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
     * @return int array describing rect.
     */
    public int[] getBounds() {
        // Corners go (minX,minY), (minX,maxY), (maxX,maxY), (maxX,minY). Rect(0,2,0,1) gives {0,0,
        // 0,1, 2,1, 2,0}.
        if (isEmpty())
            return null;
        int[] bounds = new int[8];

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

    public int getCenterX() {
        // Integer division truncates toward zero: bounds -3 and 0 give -1, not -2.
        return (mMinX + mMaxX) / 2;
    }

    public int getCenterY() {
        return (mMinY + mMaxY) / 2;
    }

    public int getHeight() {
        // Meaningful only when the rectangle is not empty.
        return mMaxY - mMinY;
    }

    public int getMaxX() {
        return mMaxX;
    }

    public int getMaxY() {
        return mMaxY;
    }

    public int getMinX() {
        return mMinX;
    }

    public int getMinY() {
        return mMinY;
    }

    public int getWidth() {
        return mMaxX - mMinX;
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares.
        return HashUtils.hashInt(mMinX, mMaxX, mMinY, mMaxY);
    }

    /**
     * 
     * @return <code>true</code> when <code>minX>maxX</code> or
     *         <code>minY>maxY</code>
     */
    public final boolean isEmpty() {
        // Equal min and max, meaning a single point, is not empty.
        return mMinX > mMaxX || mMinY > mMaxY;
    }

    @Override
    public String toString() {
        return Rect.class.getSimpleName() + "[<" + mMinX + ", " + mMaxX
                + ">, <" + mMinY + ", " + mMaxY + ">]";
    }
}
