/*
 * Variant of the wall raster that marks a cell only when the whole square from sample (i, j) to
 * (i+1, j+1) tests inside the walls, rather than its lower corner alone. This gives a stricter
 * grid of free cells.
 */
package pl.jalbetor.ips.supportmanager.walls;

import pl.jalbetor.ips.pack.model.Point;

public class RoutingBitTableCache extends BitTableCache
{
    public RoutingBitTableCache(final double CHECK_ACCURACY, final WallsAbstract walls)
    {
        super(CHECK_ACCURACY, walls);
    }

    @Override
    void initBits(WallsAbstract walls)
    {
        for( int i = 0; i < _width; i++)
            for( int j = 0; j < _height; j++)
            {
                // A cell is enabled only when its center and all four corners lie inside
                if( walls.contains(new Point(box.first.getX() + i * CHECK_ACCURACY + CHECK_ACCURACY/2, box.first.getY() + j * CHECK_ACCURACY + CHECK_ACCURACY/2)) &&
                        walls.contains(new Point(box.first.getX() + i * CHECK_ACCURACY + CHECK_ACCURACY, box.first.getY() + j * CHECK_ACCURACY)) &&
                        walls.contains(new Point(box.first.getX() + i * CHECK_ACCURACY, box.first.getY() + j * CHECK_ACCURACY + CHECK_ACCURACY)) &&
                        walls.contains(new Point(box.first.getX() + i * CHECK_ACCURACY, box.first.getY() + j * CHECK_ACCURACY)) &&
                        walls.contains(new Point(box.first.getX() + i * CHECK_ACCURACY + CHECK_ACCURACY, box.first.getY() + j * CHECK_ACCURACY + CHECK_ACCURACY)) )
                    _bits[i / getBaseTypeSize()][j] |= 1l << i % getBaseTypeSize();
            }
    }

    public RoutingBitTableCache(final BitTableCache clone)
    {
        super(clone);
    }

    @Override
    public RoutingBitTableCache clone()
    {
        // super.clone already deep-copies the bits, and wrapping the result here keeps the copy's
        // subclass type.
        final BitTableCache clone = super.clone();
        return new RoutingBitTableCache(clone);
    }
}
