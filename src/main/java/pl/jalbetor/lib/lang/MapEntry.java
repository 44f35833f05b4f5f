package pl.jalbetor.lib.lang;

import java.util.Map;

/**
 * Element HashMapy lub TreeMapy.<br/>
 * Klucz + wartosc.
 *
 * @param K Typ klucza.
 * @param V Typ wartosci.
 */
public class MapEntry<K,V> implements Map.Entry<K,V> {

	/** Klucz elementu. */
	private final K mKey;
	/** Wartosc elementu. */
	private V mValue;

	/**
	 * Konstruktor nowego elementu.
	 *
	 * @param key Klucz nowego elementu.
	 * @param value Wartosc nowego elementu.
	 */
	public MapEntry( K key, V value )
	{
		// The key stays fixed for the entry's lifetime; only the value changes, through setValue.
		this.mKey = key;
		mValue = value;
	}
	
	/**
	 * Porownuje element, z innym obiektem.
	 *
	 * @param o Obiekt, z którym ma byc porownywany ten element.
	 * @return Wynik porównania.
	 */
	@Override
	public boolean equals( Object o ) {
		// Any Map.Entry implementation can match. Key and value are compared with nulls allowed.
		if ( !(o instanceof Map.Entry) )
			return false;
		Map.Entry<?,?> e = (Map.Entry<?,?>)o;
		return ( LangUtils.equals(mKey, e.getKey())
				&& LangUtils.equals(mValue, e.getValue()) );
	}
	
	/**
	 * Ustawia nowa wartosc elementu.
	 *
	 * @param newValue Nowa wartosc elementu.
	 * @return Stara wartosc elementu.
	 */
	public V setValue( V newValue )
	{
		V oldValue = mValue;
		mValue = newValue;
		return oldValue;
	}
	
	/**
	 * Zwraca klucz elementu.
	 *
	 * @return Klucz elementu.
	 */
	@Override
	public K getKey() {
		return mKey;
	}

	/**
	 * Zwraca wartosc elementu.
	 *
	 * @return Wartosc elementu.
	 */
	@Override
	public V getValue() {
		return mValue;
	}

	/**
	 * Zwraca kod obiektu.
	 */
	@Override
	public int hashCode() {
		// Equals keyHash ^ valueHash, with 0 for a null key or value.
		return ( mKey == null ? 0 : mKey.hashCode() )
				^ ( mValue == null ? 0 : mValue.hashCode() );
	}

	/**
	 * Zwraca reprezentacje tekstowa obiektu.
	 * @return Reprezentacja tekstowa obiektu.
	 */
	@Override
	public String toString()
	{
		// Nulls print as "null", e.g. "a=null".
		return mKey + "=" + mValue;
	}
	
}
