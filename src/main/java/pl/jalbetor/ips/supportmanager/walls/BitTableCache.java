/*
 * Rasterizes a walls shape into a bit grid so that a containment test becomes a lookup.
 * Construction takes the bounding box from the walls and samples a point every CHECK_ACCURACY
 * units from box.first. It sets the bit wherever the walls report that they contain the point, and
 * containts later maps a query point back to the nearest sample. The copy constructors share the
 * bit array, while clone deep-copies it.
 */
package pl.jalbetor.ips.supportmanager.walls;

import pl.jalbetor.ips.pack.model.Point;

public class BitTableCache extends BitTable
{
    final double CHECK_ACCURACY;
    WallsAbstract walls;
    Box box;

    public BitTableCache(BitTableCache clone)
    {
        super(clone._width, clone._height, clone.elements, clone._bits);
        CHECK_ACCURACY = clone.CHECK_ACCURACY;
        walls = clone.walls;
        box = clone.box;
    }

    public boolean containts(Point point)
    {
        if (point.getX() < box.first.getX() ||
                point.getX() > box.second.getX() ||
                point.getY() < box.first.getY() ||
                point.getY() > box.second.getY())
            return false;

        // Rounds to the nearest sample, e.g. accuracy 0.5 and an offset of 1.3 give round(2.6) =
        // 3.
        int x = (int)Math.round((point.getX() - box.first.getX()) / CHECK_ACCURACY);
        int y = (int)Math.round((point.getY() - box.first.getY()) / CHECK_ACCURACY);

        return (_bits[x / getBaseTypeSize() ][y]  & 1l << x % getBaseTypeSize()) != 0;
    }

    void initBits(WallsAbstract walls)
    {
        for( int i = 0; i < _width; i++)
            for( int j = 0; j < _height; j++)
            {
                Point in = new Point(box.first.getX() + i * CHECK_ACCURACY, box.first.getY() + j * CHECK_ACCURACY);

                if (walls.contains(in))
                    _bits[i / getBaseTypeSize()][j] |= 1l << i % getBaseTypeSize();
            }
    }

    void initBox(WallsAbstract walls)
    {
        box = walls.getBoundingBox();

        // Pads the width to whole 64-bit words plus one extra word: a span of 10 at accuracy 0.5
        // gives ceil(20 / 64) = 1, plus 1 is 2 words, so 128 columns.
        _width = (int)(Math.ceil((box.second.getX() - box.first.getX()) / CHECK_ACCURACY / getBaseTypeSize())+1) * getBaseTypeSize();
        // Gives one row for each sample, including both edges: a span of 10 at accuracy 0.5 gives
        // ceil(20) + 1 = 21 rows.
        _height = (int)(Math.ceil((box.second.getY() - box.first.getY()) / CHECK_ACCURACY))+1;
    }

    @Override
    public BitTableCache clone()
    {
        final BitTable clone = super.clone();

        // Wraps the deep-copied bits, while walls and box stay shared with this instance.
        return new BitTableCache(CHECK_ACCURACY, walls, box, clone );
    }

    public BitTableCache(final double CHECK_ACCURACY, final WallsAbstract walls, final Box box, final BitTable clone)
    {
        super(clone._width, clone._height, clone.elements, clone._bits);

        this.CHECK_ACCURACY = CHECK_ACCURACY;
        this.walls = walls;
        this.box = box;
    }

    public BitTableCache(final double CHECK_ACCURACY, final WallsAbstract walls)
    {
        this.CHECK_ACCURACY = CHECK_ACCURACY;
        // With null walls, box and _bits remain null, so containts on such an instance throws
        // NullPointerException.
        if (walls == null)
            return;


        this.walls = walls;
        initBox(walls);
        // The order is required: initBox sets the sizes that createBits allocates, and initBits
        // needs both box and storage. initBits is overridable, so a subclass's version runs here.
        createBits();
        initBits( walls );
    }

    public Box getBox()
    {
        return box;
    }
}
