/*
 * Maps a single Complex value to a Complex result.
 */
package pl.jalbetor.lib.util.math.functions;

import pl.jalbetor.lib.util.math.Complex;

public interface ComplexFunction
{
    public Complex evaluate ( Complex x );
}
