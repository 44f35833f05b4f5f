package pl.jalbetor.lib.lang;

/**
 * Every hash starts from 7 and folds each element in as hash*31 + elementHash. Int overflow wraps
 * silently. An empty argument list gives 7.
 */
public final class HashUtils {

	private static final int INITIAL_HASH = 7;

	private static final int MULTIPLICATE_HASH = 31;

	/**
	 * Dodaje obiekty do istniejacego hasha.<br/>
	 * Jesli nie wiesz co to, to nie uzywaj tej funkcji.
	 * @param preHash Pre hash.
	 * @param objects Obiekty.
	 * @return Hash.
	 */
	public static int hashAdd( int preHash, Object... objects ) {
		// Order matters: hashAdd(h, a, b) is (h*31 + hash(a))*31 + hash(b). A null element
		// contributes 0.
		for ( Object object : objects )
			preHash = preHash*MULTIPLICATE_HASH +
					( object == null ? 0: object.hashCode() );
		return preHash;
	}
	
	/**
	 * Tworzy haszcode na podstawie ciagu wartosci double.
	 * @param values Wartosci.
	 * @return Haszcode.
	 */
	public static int hashDouble( double... values ) {
		int result = INITIAL_HASH;
		for ( double value : values ) {
			long bits = Double.doubleToLongBits(value);
			// Folds the 64 bits into 32 the way Double.hashCode does, so 0.0 and -0.0 hash
			// differently.
			result = result*MULTIPLICATE_HASH + (int)(bits ^ (bits >>> 32));
		}
		return result;
	}

	/**
	 * Tworzy haszcode na podstawie ciagu wartosci float.
	 * @param values Wartosci.
	 * @return Haszcode.
	 */
	public static int hashFloat( float... values ) {
		int result = INITIAL_HASH;
		for ( float value : values )
			result = result*MULTIPLICATE_HASH + Float.floatToIntBits(value);
		return result;
	}

	/**
	 * Tworzy hashCode na podstawie podanych obiektow. 
	 * Jako argument moze przyjac tablice obiektow.<br/>
	 * Obiekty przyjmuja wartosc <code>null</code>.
	 * @param objects Obiekty do haszowania.
	 * @return Hash.
	 */
	public static int hash( Object... objects ) {
		// A single Object[] argument is taken as the varargs array, so its elements are hashed.
		// Example: hash("a") is 7*31 + 97 = 314.
		return hashAdd( INITIAL_HASH, objects );
	}
	
	/**
	 * Tworzy haszcode na podstawie ciagu wartosci int.
	 * @param values Wartosci.
	 * @return Haszcode.
	 */
	public static int hashInt( int... values ) {
		int result = INITIAL_HASH;
		for ( int value : values )
			result = result*MULTIPLICATE_HASH + value;
		return result;
	}

	/**
	 * Tworzy haszcode na podstawie ciagu wartosci long.
	 * @param values Wartosci.
	 * @return Haszcode.
	 */
	public static int hashLong( long... values ) {
		int result = INITIAL_HASH;
		for ( long value : values )
			result = result*MULTIPLICATE_HASH + (int)(value ^ (value >>> 32));
		return result;
	}

	private HashUtils() { }

}
