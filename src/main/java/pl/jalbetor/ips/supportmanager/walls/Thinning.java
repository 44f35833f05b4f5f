/*
 * Thins an enabled region of a bit grid toward a line one cell wide by peeling cells off.
 * executeThinning makes one pass over the interior and reports whether it cleared any bit, so it
 * can be repeated until it returns false. The connectivity and endpoint tests read the live grid,
 * while the T1 to T4 pattern tests read a snapshot taken at the start of the pass.
 */
package pl.jalbetor.ips.supportmanager.walls;

public class Thinning
{
    /**
     * Counts 4-connected transitions around (x, y) without reading the centre: each block adds 1
     * when its side neighbour is set and the corner pair that would close it is not. For example,
     * with only the right neighbour set, the first block gives 1 - 0 = 1 and the other three give
     * 0, for a total of 1.
     */
    public static int calculateConnectivity4N(BitTable bits, int x, int y)
    {
        int c = 0;

        {
            int p2 = bits.isBitEnabled(x, y - 1) ? 1 : 0;
            int p3 = bits.isBitEnabled(x + 1, y - 1) ? 1 : 0;
            int p4 = bits.isBitEnabled(x + 1, y) ? 1 : 0;

            c += (p4 - (p4 * p2 * p3));
        }

        {
            int p2 = bits.isBitEnabled(x, y + 1) ? 1 : 0;
            int p3 = bits.isBitEnabled(x + 1, y + 1) ? 1 : 0;
            int p4 = bits.isBitEnabled(x + 1, y) ? 1 : 0;

            c += (p2 - (p2 * p3 * p4));
        }


        {
            int p4 = bits.isBitEnabled(x, y + 1) ? 1 : 0;
            int p5 = bits.isBitEnabled(x - 1, y + 1) ? 1 : 0;
            int p6 = bits.isBitEnabled(x - 1, y) ? 1 : 0;

            c += (p6 - (p4 * p5 * p6));
        }

        {
            int p4 = bits.isBitEnabled(x - 1, y) ? 1 : 0;
            int p5 = bits.isBitEnabled(x - 1, y - 1) ? 1 : 0;
            int p6 = bits.isBitEnabled(x , y - 1) ? 1 : 0;

            c += (p6 - (p6 * p4 * p5));
        }

        return c;
    }

    public static boolean executeThinning(BitTable bits)
    {
        BitTable clone = bits.clone();

        boolean changes = false;

        // Starts at 1 and stops one short of each edge, so the neighbour reads at x±1 and y±1 stay
        // inside the arrays.
        for(int y=1; y < bits._height - 1; y++)
        {
            for( int x = 1; x < bits._width - 1; x++)
            {
                // Reads the live grid, so cells cleared earlier in this pass already affect the
                // tests for later cells.
                final int a = calculateConnectivity4N(bits, x, y);

                // A cell with exactly one set neighbour is kept, so lines do not shorten from
                // their ends.
                if (isEndpoint(bits, x, y))
                    continue;

                if ( a != 1)
                    continue;

                // Patterns are matched against the snapshot, so removals made in this pass do not
                // change which patterns match. A cell that was already clear never matches,
                // because every pattern requires the centre to be set.
                if (isMatchingT1( clone, x, y ))
                    bits.disableBit(x, y);
                else if (isMatchingT2( clone, x, y))
                    bits.disableBit(x, y);
                else if (isMatchingT3( clone, x, y))
                    bits.disableBit(x, y);
                else if (isMatchingT4( clone, x, y))
                    bits.disableBit(x, y);
                else
                    continue;

                changes = true;
            }
        }

        return changes;
    }

    /**
     * True when exactly one of the eight neighbours is set; the centre itself is not read.
     */
    public static boolean isEndpoint(BitTable bits, int x, int y)
    {
        int c = 0;

        c += bits.isBitEnabled(x + 1, y) ? 1 : 0;
        c += bits.isBitEnabled(x + 1, y - 1) ? 1 : 0;
        c += bits.isBitEnabled(x, y - 1) ? 1 : 0;
        c += bits.isBitEnabled(x - 1, y - 1) ? 1 : 0;
        c += bits.isBitEnabled(x - 1, y) ? 1 : 0;
        c += bits.isBitEnabled(x - 1, y + 1) ? 1 : 0;
        c += bits.isBitEnabled(x, y + 1) ? 1 : 0;
        c += bits.isBitEnabled(x + 1, y + 1) ? 1 : 0;

        return c == 1;
    }

    //  0,0,0
    //  0,1,0
    //  0,1,0
    public static boolean isMatchingT1(BitTable bits, int x, int y)
    {
        // Only the three cells of the middle column are read; the other zeros in the diagram are
        // not checked, and the same holds for the other three patterns.
        if (bits.isBitEnabled(x, y - 1))
            return false;

        if (!bits.isBitEnabled(x, y))
            return false;

        if (!bits.isBitEnabled(x, y + 1))
            return false;

        return true;
    }

    //  0,0,0
    //  0,1,1
    //  0,0,0
    public static boolean isMatchingT2(BitTable bits, int x, int y)
    {
        if (bits.isBitEnabled(x - 1, y))
            return false;

        if (!bits.isBitEnabled(x, y))
            return false;

        if (!bits.isBitEnabled(x + 1, y))
            return false;

        return true;
    }

    //  0,1,0
    //  0,1,0
    //  0,0,0
    public static boolean isMatchingT3(BitTable bits, int x, int y)
    {
        if (!bits.isBitEnabled(x, y - 1))
            return false;

        if (!bits.isBitEnabled(x, y))
            return false;

        if (bits.isBitEnabled(x, y + 1))
            return false;

        return true;
    }

    //  0,0,0
    //  1,1,0
    //  0,0,0
    public static boolean isMatchingT4(BitTable bits, int x, int y)
    {
        if (!bits.isBitEnabled(x - 1, y))
            return false;

        if (!bits.isBitEnabled(x, y))
            return false;

        if (bits.isBitEnabled(x + 1, y))
            return false;

        return true;
    }

}
