package pl.jalbetor.lib.util.random;

import java.security.InvalidParameterException;
import java.util.Random;

/**
 * Random that delegates to one of several generators. Selecting a generator reseeds it with the
 * last seed, so each one restarts from the same seed.
 */
public class SelectableRandom extends Random {

    private static final long serialVersionUID = -1661344853432085968L;

    private final Random[] mRandoms;
    private int mCurrent;
    private long mSeed;

    /** SelectableRandom.
     * @param randoms array of random, with different generators
     */
    public SelectableRandom(final Random... randoms) {
        if (randoms == null || randoms.length == 0) {
            throw new InvalidParameterException("Required nonempty random table");
        }
        // The array is kept as given, not copied.
        mRandoms = randoms;
        // mRandoms was still null when the super constructor set the seed. This applies that
        // stored seed to the first generator.
        setSeed(mSeed);
    }

    /** {@inheritDoc} */
    public int nextInt(final int n) {
        return mRandoms[mCurrent].nextInt(n);
    }

    /** Chose the current random used by SelectableRandom.
     * @param currentRandom current random array index
     */
    public void setCurrent(final int currentRandom) {
        // Reseeds only on an actual change, so re-selecting the current generator keeps its
        // position in the sequence. The index must lie within the generator array.
        if (mCurrent != currentRandom) {
            mCurrent = currentRandom;
            setSeed(mSeed);
        }
    }

    /** {@inheritDoc} */
    public void setSeed(final long seed) {
        mSeed = seed;
        // To initialize constructor (before mRandoms is created -> call from Random super constructor)
        if (mRandoms == null) {
            return;
        }
        mRandoms[mCurrent].setSeed(seed);
    }

    /** @return {@inheritDoc} */
    public int nextInt() {
        return mRandoms[mCurrent].nextInt();
    }

    /** @return current random array index
     */
    public int getCurrent() {
        return mCurrent;
    }

    /** @return seed
     */
    public long getSeed() {
        return mSeed;
    }

    /** @return {@inheritDoc} */
    public boolean nextBoolean() {
        return mRandoms[mCurrent].nextBoolean();
    }

    /** @return {@inheritDoc} */
    public double nextDouble() {
        return mRandoms[mCurrent].nextDouble();
    }

    /** @return {@inheritDoc} */
    public float nextFloat() {
        return mRandoms[mCurrent].nextFloat();
    }

    /** @return {@inheritDoc} */
    public long nextLong() {
        return mRandoms[mCurrent].nextLong();
    }

}
