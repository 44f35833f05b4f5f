package pl.jalbetor.lib.graphics;

import pl.jalbetor.lib.lang.HashUtils;

/**
 * Class representing independent components of rectangle in float data type.
 * Result of rectangle is set of ranges:
 * <pre>
 * min(x) &le; x &le; max(x) &and; min(y) &le; y &le; max(y)
 * </pre>
 * 
 */
public class RectF {
    private float mMinX;
    private float mMaxX;
    private float mMinY;
    private float mMaxY;

	public RectF(float minX, float maxX, float minY, float maxY) {
		mMinX = minX;
		mMaxX = maxX;
		mMinY = minY;
		mMaxY = maxY;
	}

	public RectF() {
		// -Float.MAX_VALUE is used because Float.MIN_VALUE is positive.
		mMinX = Float.MAX_VALUE;
		mMaxX = -Float.MAX_VALUE;
		mMinY = Float.MAX_VALUE;
		mMaxY = -Float.MAX_VALUE;
	}

	@Override
	public boolean equals(Object o) {
	    if (o == this)
	        return true;
	    if (!(o instanceof RectF))
	        return false;
	    RectF other = (RectF) o;
	    // Compared with !=, so NaN bounds never match and 0.0f matches -0.0f.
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
	 * @return RectF - current (<code>this</code>) rectangle
	 */
	public RectF union(float... tab) {
		if (tab != null) {
			// Resets an empty rectangle so stale inverted bounds are not kept.
			if (isEmpty()) {
				mMinX = Float.MAX_VALUE;
				mMaxX = -Float.MAX_VALUE;
				mMinY = Float.MAX_VALUE;
				mMaxY = -Float.MAX_VALUE;
			}
			// Reads x,y pairs, and an odd trailing value is ignored. Length 3 reads one point.
			for (int i = 0, ll = tab.length - 1; i < ll;) {
				float x = tab[i++];
				float y = tab[i++];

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
	 * @return RectF - current (<code>this</code>) rectangle
	 */
	public RectF unionRect(float minX, float maxX, float minY, float maxY) {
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
	 * @return RectF - current instance of rectangle, <code>this</code>
	 */
	public RectF union(RectF other) {
		// An empty other fails the check and leaves this unchanged.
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
	 * @return float arrays describing rect.
	 */
	public float[] getBounds() {
		// Corners go (minX,minY), (minX,maxY), (maxX,maxY), (maxX,minY).
		if (isEmpty())
			return null;
		float[] bounds = new float[8];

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

	public float getCenterX() {
		// Float division keeps the fraction: bounds 1 and 2 give 1.5f.
		return (mMinX + mMaxX) / 2f;
	}

	public float getCenterY() {
		return (mMinY + mMaxY) / 2f;
	}

	public float getHeight() {
		return mMaxY - mMinY;
	}

	public float getMaxX() {
		return mMaxX;
	}

	public float getMaxY() {
		return mMaxY;
	}

	public float getMinX() {
		return mMinX;
	}

	public float getMinY() {
		return mMinY;
	}

	public float getWidth() {
		return mMaxX - mMinX;
	}

	@Override
	public int hashCode() {
		return HashUtils.hashFloat(mMinX, mMaxX, mMinY, mMaxY);
	}

    /**
     * 
     * @return <code>true</code> when <code>minX>maxX</code> or <code>minY>maxY</code>
     */
    public final boolean isEmpty() {
        // A NaN bound does not count as empty, since comparisons with NaN are false.
        return mMinX > mMaxX || mMinY > mMaxY;
    }

	@Override
	public String toString() {
		return RectF.class.getSimpleName() + "([" + mMinX + ", " + mMaxX
				+ "], [" + mMinY + ", " + mMaxY + "])";
	}
}
