/*
 * Static text helpers: null-tolerant comparison and emptiness checks, number parsing with a
 * fallback value, path extension handling, joining, padding, and formatting numbers and arbitrary
 * objects (including arrays and JSON values) for display. The parse methods share one shape: they
 * swallow NumberFormatException and keep the default. LOGW switches off logging of those failures.
 */
package pl.jalbetor.lib.lang;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.jalbetor.lib.lang.json.JsonUtils;
import pl.jalbetor.lib.util.log.Log;

public final class StringUtils {

	/**
	 * Compile-time switch; false keeps the parse helpers from logging bad input.
	 */
	private static final boolean LOGW = false;
	private static final String INT_VALUE_FORMAT = "%d";
	private static final String FLOAT_VALUE_FORMAT = "%s";

	/**
	 * Compares content character by character, so a String and a StringBuilder holding the same
	 * text are equal. Two nulls are equal; one null is not.
	 */
	public static boolean equals( CharSequence s1, CharSequence s2 ) {
		if ( s1 == s2 )
			return true;
		else if ( s1 == null || s2 == null )
			return false;
		int length = s1.length();
		if ( length != s2.length() )
			return false;
		for ( int i = 0; i < length; i++ ) {
			if ( s1.charAt(i) != s2.charAt(i) )
				return false;
		}
		return true;
	}

	public static String addSlash( String s ) {
		return ( !s.endsWith("/") ? s + "/" : s );
	}

	public static double getDouble( String s, double defaultValue ) {
		if ( s != null ) {
			try {
				// On success the parsed value replaces the default. Null or unparsable text
				// returns the default unchanged.
				defaultValue = Double.parseDouble(s);
			} catch ( NumberFormatException e ) { if ( LOGW ) Log.w(e); }
		}
		return defaultValue;
	}

	/**
	 * The result keeps the dot: "dir/a.tar.gz" gives ".gz", and text without a dot gives an empty
	 * string.
	 */
	public static String getExtension( String filePath ) {
		int dotPosition = filePath.lastIndexOf('.');
		if ( dotPosition < 0 )
			return "";
		return filePath.substring( dotPosition );
	}

	public static float getFloat( String s, float defaultValue ) {
		if ( s != null ) {
			try {
				defaultValue = Float.parseFloat(s);
			} catch ( NumberFormatException e ) { if ( LOGW ) Log.w(e); }
		}
		return defaultValue;
	}

	public static int getInt( String s, int defaultValue ) {
		if ( s != null ) {
			try {
				defaultValue = Integer.parseInt(s);
			} catch ( NumberFormatException e ) { if ( LOGW ) Log.w(e); }
		}
		return defaultValue;
	}

	public static long getLong( String s, long defaultValue ) {
		if ( s != null ) {
			try {
				defaultValue = Long.parseLong(s);
			} catch ( NumberFormatException e ) { if ( LOGW ) Log.w(e); }
		}
		return defaultValue;
	}

	/**
	 * The separator is appended before every element except the first, so glue appears only
	 * between items. Elements must be non-null, because toString is called on each one.
	 */
	public static <T> String join( final Iterable<T> list, final String glue ) {
		if ( list == null )
			return "";
		final StringBuilder builder = new StringBuilder();
		String sep = "";
		for ( T o : list ) {
			builder.append( sep );
			sep = glue;
			builder.append( o.toString() );
		}
		return builder.toString();
	}

	/**
	 * Splits the joined text into lines of countPerLine items: a, b, c, d, e with glue "," and a
	 * count of 2 give "a,b", "c,d", "e". A count of 0 or less never matches, so every item lands
	 * on one line.
	 */
	public static <T> Iterable<String> join( final Iterable<T> list, final String glue, final int countPerLine ) {
		final List<String> result = new ArrayList<String>();
		if ( list == null )
			return result;
		final StringBuilder builder = new StringBuilder();
		String sep = "";
		int i = 0;
		for ( T o : list ) {
			builder.append( sep );
			sep = glue;
			builder.append( o.toString() );
			if ( ++i == countPerLine ) {
				result.add( builder.toString() );
				builder.setLength(0);
				i = 0;
				sep = "";
			}
		}
		if ( i > 0 )
			result.add( builder.toString() );
		return result;
	}

	public static <T> String join( final T[] list, final String glue ) {
		if ( list == null )
			return "";
		// A single-element array returns that element's toString directly.
		if ( list.length == 1 )
			return list[0].toString();
		final StringBuilder builder = new StringBuilder();
		String sep = "";
		for ( T o : list ) {
			builder.append( sep );
			sep = glue;
			builder.append( o.toString() );
		}
		return builder.toString();
	}

	/**
	 * Wypelnia string z lewej o podana dlugosc juz podanym znakiem paddujacym.
	 *
	 * @param s oryginalny string
	 * @param padChar znak paddujacy
	 * @param length docelowa dlugosc stringa
	 * @return wypelniona zawartosc
	 */
	public static String padLeft( String s, char padChar, int length ) {
		if ( s.length() < length ) {
			// Builds a format such as %03d and formats 0 with it to get that many zeros, then
			// swaps the zeros for padChar: "7" padded to length 4 with '*' gives "***7". Text
			// already at or beyond length is returned unchanged.
			String padBuffer = String.format(Locale.US, "%%0%dd", length-s.length());
			padBuffer = String.format( Locale.US, padBuffer, 0 );
			if ( '0' == padChar )
				s = padBuffer + s;
			else {
				padBuffer = padBuffer.replace( '0', padChar );
				s = padBuffer + s;
			}
		}
		return s;
	}

	/**
	 * Wypelnia string z prawej o podana dlugosc juz podanym znakiem paddujacym.
	 *
	 * @param s oryginalny string
	 * @param padChar znak paddujacy
	 * @param length docelowa dlugosc stringa
	 * @return wypelniona zawartosc
	 */
	public static String padRight( String s, char padChar, int length ) {
		if ( s.length() < length ) {
			// Builds the pad string the same way as padLeft but appends it on the right.
			String padBuffer = String.format(Locale.US, "%%0%dd", length-s.length());
			padBuffer = String.format( Locale.US, padBuffer, 0 );
			if ( '0' == padChar )
				s += padBuffer;
			else {
				padBuffer = padBuffer.replace( '0', padChar );
				s += padBuffer;
			}
		}
		return s;
	}

	public static String stringNotNull( CharSequence s ) { return s == null ? "" : s.toString(); }

	public static String stringNotNull( String s ) { return s == null ? "" : s; }

	public static String intNotNull( Integer i ) { return i == null ? "" : String.valueOf(i); }

	public static boolean isEmpty( CharSequence s ) { return s == null || s.length() == 0; }

	public static boolean isTrue( String s ) {
		if ( s != null ) {
			try {
				// parseBoolean ignores case, so only "true", "TRUE" and similar count; anything
				// else, including null, gives false.
				if (Boolean.parseBoolean( s )) return true;
			} catch ( Throwable t ) { }
		}
		return false;
	}

	/**
	 * Whitespace-only text also counts as empty.
	 */
	public static boolean trimEmpty( String s ) { return s == null || s.trim().length() == 0; }

	public static String stripExtension( String filePath ) {
		int dotPosition = filePath.lastIndexOf('.');
		if ( dotPosition < 0 )
			return filePath;
		return filePath.substring( 0, dotPosition );
	}

	public static String toString( double value )
	{
		// Whole values in int range print without a fraction, so 3.0 gives "3" and 2.5 gives
		// "2.5". Values outside int range saturate the cast, fail the equality check and use %s.
		int ivalue = (int)value;
		if ( value == ivalue )
			return String.format(Locale.US, INT_VALUE_FORMAT, ivalue );
		return String.format(Locale.US, FLOAT_VALUE_FORMAT, value );
	}

	public static String toString( double value, DecimalFormat df )
	{
		// Whole values in int range skip the DecimalFormat and print as plain integers.
		int ivalue = (int)value;
		if ( value == ivalue )
			return String.format(Locale.US, INT_VALUE_FORMAT, ivalue );
		return df.format( value );
	}
	
	public static String toString( float value )
	{
		int ivalue = (int)value;
		if ( value == ivalue )
			return String.format(Locale.US, INT_VALUE_FORMAT, ivalue );
		return String.format(Locale.US, FLOAT_VALUE_FORMAT, value );
	}

	public static String toString( float value, DecimalFormat df )
	{
		int ivalue = (int)value;
		if ( value == ivalue )
			return String.format(Locale.US, INT_VALUE_FORMAT, ivalue );
		return df.format( value );
	}

	/**
	 * Falls back to 0 when the text is null or unparsable.
	 */
	public static double getDouble( String s ) {
		return getDouble( s, 0 );
	}

	public static float getFloat( String s ) {
		return getFloat( s, 0 );
	}

	public static int getInt( String s ) {
		return getInt( s, 0 );
	}

	public static long getLong( String s ) {
		return getLong( s, 0 );
	}

	public static String toString( Object obj ) {
		// Null prints as <null>. Primitive arrays get their element type as a prefix, so new
		// int[]{1, 2} becomes int[1, 2].
		if ( obj == null )
			return "<null>";
		else if (obj instanceof boolean[])
			return "boolean"+Arrays.toString((boolean[])obj);
		else if (obj instanceof byte[])
			return "byte"+Arrays.toString((byte[])obj);
		else if (obj instanceof char[])
			return "char"+Arrays.toString((char[])obj);
		else if (obj instanceof double[])
			return "double"+Arrays.toString((double[])obj);
		else if (obj instanceof float[])
			return "float"+Arrays.toString((float[])obj);
		else if (obj instanceof int[])
			return "int"+Arrays.toString((int[])obj);
		else if (obj instanceof long[])
			return "long"+Arrays.toString((long[])obj);
		else if (obj instanceof short[])
			return "short"+Arrays.toString((short[])obj);
		else if ( obj instanceof Object[] ) {
			final StringBuilder result = new StringBuilder();
			result.append('[');
			boolean first = true;
			// Object arrays recurse through this method, so nested arrays and null elements inside
			// them are formatted too.
			for ( Object o : ( (Object[]) obj ) ) {
				if ( first )
					first = false;
				else
					result.append(", ");
				result.append(toString(o));
			}
			return result.append(']').toString();
		}
		// TODO ladniej wersje tych dwoch ponizszych
		else if ( obj instanceof JSONObject || obj instanceof JSONArray ) {
			try {
				// If JSON formatting throws, the failure is logged and the generic toString below
				// is used instead.
				return JsonUtils.toString( obj );
			} catch ( JSONException e ) { Log.w(e); }
		}
		return obj.toString();
	}

	private StringUtils() { }

}
