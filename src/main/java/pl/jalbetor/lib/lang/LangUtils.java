package pl.jalbetor.lib.lang;

public class LangUtils {
	
	/**
	 * Porownuje dwie wartosci.
	 * @param x1 Wartosc 1.
	 * @param x2 Wartosc 2.
	 * @return <li><code>1</code> jesli x1 > x2</li>
	 * 		   <li><code>0</code> jesli x1 == x2</li>
	 * 		   <li><code>-1</code> jesli x1 < x2</li> 
	 */
	public static int compare( long x1, long x2 ) {
		// Uses comparison rather than subtraction, which could overflow the long range.
		return ( x1 == x2 ? 0 : ( x1 < x2 ? -1 : 1 ) );
	}
	
	/**
	 * Pomocnicza funkcja zwracajaca <code>true</code>, gdy dwa obiekty sa rowne.
	 * @param a1 Obiekt 1.
	 * @param a2 Obiekt 2.
	 * @return <code>true</code>, gdy a1 == a2
	 * 		   lub <code>a1.equals( a2 )</code>.
	 */
	public static <T> boolean equals( T a1, T a2 ) {
		// Null-safe: two nulls are equal, and a null and a non-null are not. Otherwise a1.equals
		// decides.
		return a1 == a2 || ( a1 != null && a1.equals(a2) );
	}

	private LangUtils() { }
	
}
