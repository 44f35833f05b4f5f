/*
 * Fills a containment bit grid over the walls' bounding box on a fixed 0.1 step. A second grid,
 * _isInCache, marks which cells have already been decided. Every point inside the box counts as
 * inside the building, so initCache tests a point only against the area walls stored for its block
 * of cells.
 */
package pl.jalbetor.ips.supportmanager.walls;

import pl.jalbetor.ips.pack.model.Point;
import pl.jalbetor.ips.pack.model.Walls;

public class VerticalAreaWallContainCache extends WallContainCache
{
    public VerticalAreaWallContainCache(Walls walls)
    {
        super(null);
        if (walls == null)
            return;

        this.walls = walls;
        initBox(walls);
        initHull(walls);
        createBits();
        initShapesCache(walls);
    }

    @Override
    void initBits(Walls walls)
    {
        for( int i = 0; i < _width; i++)
            for( int j = 0; j < _height; j++)
            {
                // Samples at fixed 0.1 steps from box.first, e.g. cell (10, 5) sits 1.0 and 0.5
                // units from that corner.
                Point in = new Point(box.first.getX() + i * 0.1, box.first.getY() + j * 0.1);

                // Any positive counter marks the cell as inside, and zero leaves it clear.
                if (WallsAlgorithms.isInWallCounter( walls, in) > 0)
                    _bits[i / 64][j] |= 1l << i % 64;

                // Set whether or not the point was inside, so _isInCache records that the cell has
                // been decided either way.
                _isInCache[i/64][j] |= 1l << i % 64;
            }
    }

    @Override
    public void initCache(int i, int j)
    {
        Point in = new Point(box.first.getX() + i * 0.1, box.first.getY() + j * 0.1);

        if( isInsideBuilding( in ) )
        {

            // Integer division picks the block of cellSize by cellSize cells that holds (i, j).
            Walls areaWall = wallsCache[i / cellSize][j / cellSize];
            if (WallsAlgorithms.isInWallCounter(areaWall, in) > 0)
                _bits[i / 64][j] |= 1l << i % 64;

        }
        _isInCache[i/64][j] |= 1l << i % 64;
    }

    @Override
    boolean isInsideBuilding(Point point)
    {
        // Points exactly on the box boundary count as inside.
        if (point.getX() < box.first.getX() ||
                point.getX() > box.second.getX() ||
                point.getY() < box.first.getY() ||
                point.getY() > box.second.getY())
            return false;
        return true;
    }
}
