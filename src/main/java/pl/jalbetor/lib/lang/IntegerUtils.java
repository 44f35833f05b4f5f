package pl.jalbetor.lib.lang;

public final class IntegerUtils {
	
	private IntegerUtils() { }

	/**
	 * Porownuje dwie wartosci.
	 * @param x1 Wartosc 1.
	 * @param x2 Wartosc 2.
	 * @return <li><code>1</code> jesli x1 > x2</li>
	 * 		   <li><code>0</code> jesli x1 == x2</li>
	 * 		   <li><code>-1</code> jesli x1 < x2</li> 
	 */
	public static int compare( int x1, int x2 ) {
		// Compares instead of subtracting, since x1 - x2 overflows for operands such as MIN_VALUE
		// and 1.
		return ( x1 < x2 ? -1 : ( x1 > x2 ? 1 : 0 ) );
	}
	
}
