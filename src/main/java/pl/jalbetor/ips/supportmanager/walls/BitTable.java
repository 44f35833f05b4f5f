/*
 * Stores a width-by-height grid of flags packed into 64-bit words: column x lives in word x / 64
 * at bit x % 64, and each word array holds one entry per row y. The two-argument constructor sizes
 * and zeroes the storage, while the four-argument one adopts an existing array as it is. clone
 * gives an independent deep copy of the words, which Thinning uses as a fixed snapshot while it
 * edits the original.
 */
package pl.jalbetor.ips.supportmanager.walls;

public class BitTable implements Cloneable
{
    /**
     * Indexed as [x / 64][y]; the outer length is elements and the inner length is _height.
     */
    long[][] _bits;
    int _width, _height;
    int elements;

    public BitTable(){}

    long[][] cloneBits()
    {
        final long[][] clone = new long[elements][];
        for( int i = 0; i < elements; i++)
        {
            clone[i] = new long[_height];
            for( int j = 0; j < _height; j++)
                clone[i][j] = _bits[i][j];
        }
        return clone;
    }

    void createBits()
    {
        // Rounds the width up to whole words, e.g. width 130 gives ceil(130 / 64) = 3 words for
        // each row.
        elements = (int)Math.ceil((double)_width / getBaseTypeSize());
        _bits = new long[elements][];
        for( int i = 0; i < elements; i++)
        {
            _bits[i] = new long[_height];
            for( int j = 0; j < _height; j++)
            {
                _bits[i][j] = 0l;
            }
        }
    }

    public void disableBit( long[][] bits, int x, int y)
    {
        // Works on the array that is passed in, so callers can edit storage other than this
        // table's own.
        bits[x / getBaseTypeSize()][y] &= ~(1l << x % getBaseTypeSize());
    }

    public void enableAllBits()
    {
        for( int i = 0; i < elements; i++)
            for( int j = 0; j < _height; j++)
                _bits[i][j] = -1l;
    }

    /**
     * Shares the passed array instead of copying it, so both owners see each other's edits.
     */
    public BitTable(final int width, final int height, final int elements, final long[][] bits)
    {
        _width = width;
        _height = height;
        this.elements = elements;
        this._bits = bits;
    }

    @Override
    public BitTable clone()
    {
        try
        {
            final BitTable clone = (BitTable) super.clone();
            clone._width = _width;
            clone._height = _height;
            clone.elements = elements;

            clone._bits = cloneBits();

            return clone;
        }
        catch (CloneNotSupportedException e)
        {
            // Does not happen in practice, because the class implements Cloneable and Object.clone
            // therefore succeeds.
            throw BitTable.<RuntimeException>sneakyThrow(e);
        }
    }

    public void disableBit(int x, int y)
    {
        disableBit( _bits, x, y);
    }

    public BitTable(final int width, final int height )
    {
        _width = width;
        _height = height;
        createBits();
    }

    public void enableBit( int x, int y)
    {
        _bits[x / getBaseTypeSize()][y] |= 1l << x % getBaseTypeSize();
    }

    public int getBaseTypeSize()
    {
        return 64;
    }

    public long[][] getData()
    {
        return _bits;
    }

    public int getHeight()
    {
        return _height;
    }

    public int getWidth()
    {
        return _width;
    }

    public boolean isBitEnabled(int x, int y)
    {
        // There is no bounds check, so a negative or too-large y, or an x beyond the last word,
        // throws ArrayIndexOutOfBoundsException. An x between _width and the next multiple of 64
        // still reads the padding bits of the last word.
        return  (_bits[x / getBaseTypeSize()][y] & 1l << x % getBaseTypeSize()) != 0;
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }

}
