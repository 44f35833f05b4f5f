/*
 * Walls view whose containment cache is built in the constructor with
 * VerticalAreaWallContainCache. The initialized flag stops later init calls from rebuilding it.
 */
package pl.jalbetor.ips.supportmanager.walls;

import pl.jalbetor.ips.pack.model.Walls;

public class VerticalAreaWallsAbstract extends WallsAbstract
{
    public VerticalAreaWallsAbstract(Walls walls)
    {
        super(walls);
        init();
    }

    @Override
    public void init()
    {
        if (!initialized)
        {
            cache = new VerticalAreaWallContainCache(walls);
            initialized = true;
        }
    }

}
