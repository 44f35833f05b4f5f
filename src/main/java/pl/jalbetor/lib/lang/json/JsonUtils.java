/*
 * Helpers around org.json values: deep copying, structural comparison, null-tolerant getters,
 * conversion between JSON arrays and Java arrays, reading JSON from files or streams, and a
 * compact serializer. The serializer centres on write(Object), which picks an overload by runtime
 * type; each overload calls back into it for every element or value, so nesting of any depth is
 * written recursively. Object keys are sorted, so the same content always gives the same text.
 * Comparison works the same way: equalValues compares nested values by calling the equal
 * overloads, and they call it for each element. getNames is shared by copying, comparing, merging
 * and writing, and returns null for an empty object, which each caller checks.
 */
package pl.jalbetor.lib.lang.json;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.jalbetor.lib.lang.ConvertUtils;
import pl.jalbetor.lib.system.file.FileUtils;
import pl.jalbetor.lib.util.log.Log;

/**
 * Holds only static helpers and no mutable static state, so the methods depend only on their
 * arguments and can be called in any order.
 */
public final class JsonUtils
{
    /**
     * Compact text of an empty array, the same text write gives for a JSONArray with no elements.
     */
    public static final String EMPTY_JSON_ARRAY  = "[]";

    /**
     * Compact text of an empty object, the same text write gives for a JSONObject with no keys.
     */
    public static final String EMPTY_JSON_OBJECT = "{}";



    // ====================================================================================================
    public static JSONObject clone( final JSONObject json )
    {
        if( json == null )
            return null;

        // Builds a deep copy: nested JSONObject and JSONArray values are cloned recursively, while
        // any other value, such as a string, number, JSONObject.NULL or a Java collection, is
        // shared by reference.
        final JSONObject res = new JSONObject();
        final String[] names = JsonUtils.getNames( json );
        // getNames returns null for an empty object, so an empty source yields a new empty object.
        if( names != null )
            for( final String name : names )
                try
                {
                    final Object value = json.opt( name );
                    if( value instanceof JSONObject )
                        res.put( name, JsonUtils.clone( (JSONObject)value ) );
                    else if( value instanceof JSONArray )
                        res.put( name, JsonUtils.clone( (JSONArray)value ) );
                    else
                        res.put( name, value );
                }
                catch( final JSONException e )
                {
                    // A failing put is logged and that key is skipped, so the copy can end up with
                    // fewer keys than the source instead of the call failing.
                    Log.e( e );
                }

        return res;
    }

    public static JSONArray clone( final JSONArray json )
    {
        if( json == null )
            return null;

        // Same deep-copy rule as the object overload; elements are appended in index order so
        // positions match the source.
        final JSONArray res = new JSONArray();
        final int len = json.length();
        for( int i = 0; i < len; i++ )
        {
            final Object value = json.opt( i );
            if( value instanceof JSONObject )
                res.put( JsonUtils.clone( (JSONObject)value ) );
            else if( value instanceof JSONArray )
                res.put( JsonUtils.clone( (JSONArray)value ) );
            else
                res.put( value );
        }

        return res;
    }

    public static String doubleToString( final double d )
    {
        try
        {
            return JSONObject.numberToString( d );
        }
        catch( final JSONException e )
        {
            // Non-finite values have no JSON form, so they are written as the literal null, which
            // is also what write outputs for a NaN Double.
            if( Double.isInfinite( d ) || Double.isNaN( d ) )
                return "null";

            // Shave off trailing zeros and decimal point, if possible.
            String s = Double.toString( d );
            // Trimming runs only on plain decimal text; exponent forms such as 1.0E10 keep their
            // digits, since cutting trailing zeros there would change the exponent.
            if( s.indexOf( '.' ) >= 0 && s.indexOf( 'e' ) < 0 && s.indexOf( 'E' ) < 0 )
            {
                // Worked example: for 2.0, p starts on the final 0, steps back to the point and
                // then to the 2 at index 0, so ++p gives 1 and the result is 2; for 2.5 nothing is
                // cut.
                int p = s.length() - 1;
                while( s.charAt( p ) == '0' )
                    p--;

                if( s.charAt( p ) == '.' )
                    p--;

                // Guard for text with no character left before the cut, which is written as 0.
                if( p < 0 )
                    s = "0";
                else if( ++p < s.length() )
                    s = s.substring( 0, p );
            }

            return s;
        }
    }

    public static boolean equal( final JSONArray json1, final JSONArray json2 )
    {
        // Both null counts as equal and exactly one null as different; elements are then compared
        // pairwise in index order through equalValues, so the same items in another order are
        // unequal.
        if( json1 == null & json2 == null )
            return true;
        if( json1 == null | json2 == null )
            return false;

        final int length1 = json1.length();
        final int length2 = json2.length();
        if( length1 != length2 )
            return false;

        for( int i = 0; i < length1; i++ )
        {
            final Object value1 = json1.opt( i );
            final Object value2 = json2.opt( i );
            if( JsonUtils.equalValues( value1, value2 ) == false )
                return false;
        }

        return true;
    }

    public static boolean equal( final JSONArray json1, final Object array )
    {
        // Compares a JSONArray with a Java array of any component type, primitive or not; a
        // non-array second argument is never equal.
        if( json1 == null & array == null )
            return true;
        if( json1 == null || array == null || array.getClass().isArray() == false )
            return false;

        final int length1 = json1.length();
        // Array.get boxes primitive elements, so int[]{1,2} is compared as Integer 1 and 2 against
        // the JSON elements.
        final int length2 = Array.getLength( array );
        if( length1 != length2 )
            return false;

        for( int i = 0; i < length1; i++ )
        {
            final Object value1 = json1.opt( i );
            final Object value2 = Array.get( array, i );
            if( JsonUtils.equalValues( value1, value2 ) == false )
                return false;
        }

        return true;
    }

    public static boolean equal( final JSONObject json1, final JSONObject json2 )
    {
        if( json1 == null & json2 == null )
            return true;
        if( json1 == null | json2 == null )
            return false;

        // getNames gives null for an empty object, so two empty objects are equal and an empty one
        // never equals a non-empty one.
        final String[] names1 = JsonUtils.getNames( json1 );
        final String[] names2 = JsonUtils.getNames( json2 );
        if( names1 == null & names2 == null )
            return true;
        if( names1 == null | names2 == null )
            return false;
        if( names1.length != names2.length )
            return false;

        // Key order from keys() is not part of equality, so both name lists are sorted before
        // comparing them; getNames fills new arrays, so sorting leaves the objects themselves
        // alone.
        Arrays.sort( names1 );
        Arrays.sort( names2 );

        if( Arrays.equals( names1, names2 ) == false )
            return false;

        // With identical sorted key sets, looking each key up in both objects compares every pair
        // of values exactly once.
        for( final String key1 : names1 )
        {
            final Object value1 = json1.opt( key1 );
            final Object value2 = json2.opt( key1 );
            if( JsonUtils.equalValues( value1, value2 ) == false )
                return false;
        }

        return true;
    }

    /**
     * Numeric types are not unified: an Integer 1 against a Long 1 reaches value1.equals and is
     * unequal, because Integer.equals rejects a Long.
     */
    public static boolean equalValues( final Object value1, final Object value2 )
    {
        if( value1 == null & value2 == null )
            return true;
        if( value1 == null | value2 == null )
            return false;

        if( value1 instanceof JSONObject )
        {
            if( value2 instanceof JSONObject == false )
                return false;
            if( JsonUtils.equal( (JSONObject)value1, (JSONObject)value2 ) == false )
                return false;
        }
        else if( value1 instanceof JSONArray )
        {
            // A JSONArray also matches a Java array holding the same elements, e.g. a JSONArray of
            // 1 and 2 equals int[]{1,2}.
            if( value2 instanceof JSONArray == false )
            {
                if( value2.getClass().isArray() == false )
                    return false;
                if( JsonUtils.equal( (JSONArray)value1, value2 ) == false )
                    return false;
            }
            else
            {
                if( JsonUtils.equal( (JSONArray)value1, (JSONArray)value2 ) == false )
                    return false;
            }
        }
        else if( value1.getClass().isArray() )
        {
            // Mirror case: a Java array against a JSONArray reuses the same reflective comparison
            // with the arguments swapped.
            if( value2 instanceof JSONArray )
            {
                if( JsonUtils.equal( (JSONArray)value2, value1 ) == false )
                    return false;
            }
            else if( value1 instanceof boolean[] )
            {
                // Primitive arrays match only an array of the same primitive type, so int[]{1} and
                // long[]{1} are unequal.
                if( ( value2 instanceof boolean[] ) == false )
                    return false;
                if( Arrays.equals( (boolean[])value1, (boolean[])value2 ) == false )
                    return false;
            }
            else if( value1 instanceof byte[] )
            {
                if( ( value2 instanceof byte[] ) == false )
                    return false;
                if( Arrays.equals( (byte[])value1, (byte[])value2 ) == false )
                    return false;
            }
            else if( value1 instanceof char[] )
            {
                if( ( value2 instanceof char[] ) == false )
                    return false;
                if( Arrays.equals( (char[])value1, (char[])value2 ) == false )
                    return false;
            }
            else if( value1 instanceof double[] )
            {
                if( ( value2 instanceof double[] ) == false )
                    return false;
                if( Arrays.equals( (double[])value1, (double[])value2 ) == false )
                    return false;
            }
            else if( value1 instanceof float[] )
            {
                if( ( value2 instanceof float[] ) == false )
                    return false;
                if( Arrays.equals( (float[])value1, (float[])value2 ) == false )
                    return false;
            }
            else if( value1 instanceof int[] )
            {
                if( ( value2 instanceof int[] ) == false )
                    return false;
                if( Arrays.equals( (int[])value1, (int[])value2 ) == false )
                    return false;
            }
            else if( value1 instanceof long[] )
            {
                if( ( value2 instanceof long[] ) == false )
                    return false;
                if( Arrays.equals( (long[])value1, (long[])value2 ) == false )
                    return false;
            }
            else if( value1 instanceof short[] )
            {
                if( ( value2 instanceof short[] ) == false )
                    return false;
                if( Arrays.equals( (short[])value1, (short[])value2 ) == false )
                    return false;
            }
            else if( value1 instanceof Object[] )
            {
                // Any reference array, String[] included, lands here; its elements are compared
                // with their own equals, not recursively through equalValues.
                if( ( value2 instanceof Object[] ) == false )
                    return false;
                if( Arrays.equals( (Object[])value1, (Object[])value2 ) == false )
                    return false;
            }
            else
                return value1.equals( value2 );
        }
        else
            return value1.equals( value2 );

        // Reached only when one of the container or array branches above found the two values
        // equal.
        return true;
    }

    public static double[] getDoubleArray( final JSONObject json, final String name ) throws JSONException
    {
        // get throws JSONException for a missing name; the stored value may already be a double[]
        // or Number[] put directly into the object, otherwise it must be a JSONArray, and any
        // other type throws ClassCastException at the cast.
        final Object res = json.get( name );
        if( res instanceof double[] )
            return (double[])res;
        else if( res instanceof Number[] )
            return ConvertUtils.toDoubleArray( (Number[])res );

        return JsonUtils.toDoubleArray( (JSONArray)res );
    }

    public static int[] getIntArray( final JSONObject json, final String name ) throws JSONException
    {
        // Same lookup order as getDoubleArray: an int[] is returned as stored, a Number[] is
        // converted, and anything else is read as a JSONArray.
        final Object res = json.get( name );
        if( res instanceof int[] )
            return (int[])res;
        else if( res instanceof Number[] )
            return ConvertUtils.toIntArray( (Number[])res );

        return JsonUtils.toIntArray( (JSONArray)res );
    }

    public static String[] getNames( final JSONObject json )
    {
        // json must not be null. An empty object yields null rather than an empty array. Names
        // come in the order keys() yields them, so callers that need a stable order sort the
        // result.
        final int len = json.length();
        if( len == 0 )
            return null;

        int pos = 0;
        final Iterator<String> it = json.keys();
        final String[] res = new String[len];
        while( it.hasNext() )
            res[pos++] = it.next();

        return res;
    }

    public static boolean isEmpty( final JSONArray json )
    {
        // Null and zero length are treated alike, so callers need no separate null check.
        return json == null || json.length() == 0;
    }

    public static boolean isEmpty( final JSONObject json )
    {
        return json == null || json.length() == 0;
    }

    /**
     * Like JSONObject.optInt, but returns an Integer and also parses string values.
     * 
     * @param json
     * @param name
     * @param defValue
     * @return The value or {@code defValue} if it is missing or cannot be converted.
     */
    public static Integer optInteger( final JSONObject json, final String name, final Integer defValue )
    {
        try
        {
            // Any failure, such as a missing name making get throw or a String that is not an
            // integer, is swallowed and gives defValue. Non-integer numbers are truncated: 3.9
            // gives 3, while the string "3.9" fails to parse and gives defValue. JSONObject.NULL,
            // booleans and other types also fall through to defValue.
            if( json != null )
            {
                final Object res = json.get( name );
                if( res instanceof Integer )
                    return (Integer)res;
                if( res instanceof Number )
                    return ( (Number)res ).intValue();
                if( res instanceof String )
                    return Integer.valueOf( (String)res );
            }
        }
        catch( final Exception e )
        {}

        return defValue;
    }

    public static JSONObject optJSONObject( final JSONObject json, final String name )
    {
        // Null-tolerant forms of the org.json opt getters: a null object behaves like one that
        // lacks the name.
        return json == null ? null : json.optJSONObject( name );
    }

    public static boolean optBoolean( final JSONObject json, final String name, final boolean defValue )
    {
        return json != null ? json.optBoolean( name, defValue ) : defValue;
    }

    public static double optDouble( final JSONObject json, final String name, final double defValue )
    {
        return json != null ? json.optDouble( name, defValue ) : defValue;
    }

    public static int optInt( final JSONObject json, final String name, final int defValue )
    {
        return json != null ? json.optInt( name, defValue ) : defValue;
    }

    public static long optLong( final JSONObject json, final String name, final long defValue )
    {
        return json != null ? json.optLong( name, defValue ) : defValue;
    }

    public static String optString( final JSONObject json, final String name, final String defValue )
    {
        return json != null ? json.optString( name, defValue ) : defValue;
    }

    /**
     * Takes each element in src JSONObject and adds it to dst JSONObject.
     * 
     * @param dst Destination JSONObject
     * @param src Source JSONObject
     * @return JSONObject with added elements.
     */
    public static JSONObject putAll( final JSONObject dst, final JSONObject src )
    {
        // Shallow merge: existing keys in dst are overwritten and nested objects or arrays are
        // shared with src, not cloned, so later changes to them show in both. A null argument
        // leaves dst as it is and returns it, so a null dst returns null.
        if( dst != null && src != null )
        {
            final String[] names = JsonUtils.getNames( src );
            if( names != null )
                for( final String name : names )
                    try
                    {
                        dst.put( name, src.opt( name ) );
                    }
                    catch( final JSONException e )
                    {
                        // A failed put is logged and the remaining names are still copied.
                        Log.e( e );
                    }
        }
        return dst;
    }

    public static JSONArray readJsonArray( final InputStream is ) throws JSONException
    {
        // The text is handed to the parser as read, so whitespace inside string values is kept
        // exactly as in the source.
        return new JSONArray( FileUtils.getInstance().readStreamToString( is ) );
    }

    public static JSONArray readJsonArray( final String jsonPathname ) throws JSONException
    {
        // The whole file is read into one string before parsing; malformed text surfaces as
        // JSONException from the constructor.
        return new JSONArray( FileUtils.getInstance().readFileToString( jsonPathname ) );
    }

    public static JSONObject readJsonObject( final InputStream is ) throws JSONException
    {
        // Same as the array readers, but the text must hold an object.
        return new JSONObject( FileUtils.getInstance().readStreamToString( is ) );
    }

    public static JSONObject readJsonObject( final String jsonPathname ) throws JSONException
    {
        return new JSONObject( FileUtils.getInstance().readFileToString( jsonPathname ) );
    }

    public static double[] toDoubleArray( final JSONArray json ) throws JSONException
    {
        // Null maps to null; each element goes through getDouble, which throws JSONException for a
        // value it cannot read as a number, so one bad element fails the whole conversion.
        if( json == null )
            return null;

        final int len = json.length();
        final double[] res = new double[len];

        for( int i = 0; i < len; i++ )
            res[i] = json.getDouble( i );

        return res;
    }

    public static int[] toIntArray( final JSONArray json ) throws JSONException
    {
        if( json == null )
            return null;

        final int len = json.length();
        final int[] res = new int[len];

        for( int i = 0; i < len; i++ )
            res[i] = json.getInt( i );

        return res;
    }

    public static JSONArray toJsonArray( final double[] array ) throws JSONException
    {
        // array must not be null; JSONArray.put(double) rejects NaN and infinities, which is why
        // this overload declares JSONException while the int one does not.
        final JSONArray res = new JSONArray();
        for( final double val : array )
            res.put( val );
        return res;
    }

    public static JSONArray toJsonArray( final int[] array )
    {
        final JSONArray res = new JSONArray();
        for( final int val : array )
            res.put( val );
        return res;
    }

    public static String toString( final Object value ) throws JSONException
    {
        // Produces compact, key-sorted JSON text: for an object holding b=1 and a=[true] the
        // result is {"a":[true],"b":1}. A StringBuilder's append never throws IOException, so the
        // catch only meets the Appendable signature of write.
        final StringBuilder sb = new StringBuilder();
        try
        {
            write( sb, value );
        }
        catch( final IOException e )
        {
            throw new JSONException( e.getMessage() );
        }
        return sb.toString();
    }

    public static <K, V> void write( final Appendable dst, final Map<K, V> src ) throws IOException, JSONException
    {
        dst.append( '{' );

        // Use a TreeMap to get a sorted map by its keys
        boolean first = true;
        // Keys are sorted as strings, so Integer keys 9 and 10 come out as "10" before "9"; two
        // keys with the same text collapse into one entry, the later one in iteration order
        // winning, and a null key throws NullPointerException.
        final Map<String, Object> sorted = new TreeMap<>();
        for( final Map.Entry<K, V> entry : src.entrySet() )
            sorted.put( entry.getKey().toString(), entry.getValue() );

        for( final Map.Entry<String, Object> entry : sorted.entrySet() )
        {
            if( first )
                first = false;
            else
                dst.append( ',' );

            dst.append( JSONObject.quote( entry.getKey() ) );
            dst.append( ':' );
            // Values go back through the Object dispatcher, so nested maps, lists and arrays are
            // written recursively.
            JsonUtils.write( dst, entry.getValue() );
        }

        dst.append( '}' );
    }

    public static void write( final Appendable dst, final JSONArray value ) throws IOException, JSONException
    {
        dst.append( '[' );
        final int len = value.length();
        for( int i = 0; i < len; i++ )
        {
            if( i > 0 )
                dst.append( ',' );
            // Elements keep index order; JSONObject.NULL becomes null through write(Object).
            JsonUtils.write( dst, value.opt( i ) );
        }
        dst.append( ']' );
    }

    public static void write( final Appendable dst, final JSONObject value ) throws IOException, JSONException
    {
        dst.append( '{' );

        // Sort properties
        final String[] names = JsonUtils.getNames( value );
        if( names != null )
        {
            // Sorting makes the text independent of key iteration order, so equal objects
            // serialize to identical strings; an empty object skips the loop and yields {}.
            Arrays.sort( names );
    
            boolean first = true;
            for( final String name : names )
            {
                if( first )
                    first = false;
                else
                    dst.append( ',' );
   
                dst.append( JSONObject.quote( name ) );
                dst.append( ':' );
                JsonUtils.write( dst, value.opt( name ) );
            }
        }

        dst.append( '}' );
    }

    private static void writeArray( final Appendable dst, final Object object ) throws IOException, JSONException
    {
        dst.append( '[' );
        boolean first = true;
        // Handles arrays the typed overload does not take, such as int[] or String[]; Array.get
        // boxes each primitive, so int[]{1,2} prints as [1,2], while a char element becomes a
        // Character and falls to the quoted-string case.
        final int len = Array.getLength( object );
        for( int i = 0; i < len; i++ )
        {
            if( first )
                first = false;
            else
                dst.append( ',' );
               JsonUtils.write( dst, Array.get( object, i ) );
        }
        dst.append( ']' );
    }

    public static <T> void write( final Appendable dst, final java.lang.Iterable<T> src ) throws IOException, JSONException
    {
        dst.append( '[' );
        boolean first = true;
        // Elements follow the Iterable's own iteration order, so a set with no defined order gives
        // text in that order.
        for( final T elem : src )
        {
            if( first )
                first = false;
            else
                dst.append( ',' );
    
            JsonUtils.write( dst, elem );
        }
        dst.append( ']' );
    }

    public static <T> void write( final Appendable dst, final T[] array ) throws IOException, JSONException
    {
        dst.append( '[' );
        boolean first = true;
        // From write(Object), only an array whose runtime class is exactly Object[] arrives here;
        // each element is dispatched again.
        for( final T val : array )
        {
            if( first )
                first = false;
            else
                dst.append( ',' );
            JsonUtils.write( dst, val );
        }
        dst.append( ']' );
    }

    public static void write( final Appendable dst, final Object value ) throws IOException, JSONException
    {
        // JSONObject.NULL.equals() also matches a Java null
        if( JSONObject.NULL.equals( value ) )
            dst.append( "null" );
        else if( value instanceof JSONObject )
        {
            JsonUtils.write( dst, (JSONObject)value );
        }
        else if( value instanceof JSONArray )
        {
            JsonUtils.write( dst, (JSONArray)value );
        }
        else if( value instanceof String )
        {
            dst.append( JSONObject.quote( (String)value ) );
        }
        else if( value instanceof Boolean )
        {
            dst.append( ( (Boolean)value ).toString() );
        }
        else if( value instanceof Double )
        {
            dst.append( doubleToString( ( (Double)value ).doubleValue() ) );
        }
        else if( value instanceof Integer )
        {
            dst.append( ( (Integer)value ).toString() );
        }
        else if( value instanceof Long )
        {
            dst.append( ( (Long)value ).toString() );
        }
        else if( value instanceof Number )
        {
            dst.append( JSONObject.numberToString( (Number)value ) );
        }
        else if( value instanceof Map )
        {
            JsonUtils.write( dst, (Map<?, ?>)value );
        }
        else if( value instanceof java.lang.Iterable<?> )
        {
            JsonUtils.write( dst, (java.lang.Iterable<?>)value );
        }
        else if( value.getClass().isArray() )
        {
            // isAssignableFrom is true only when the runtime class is exactly Object[]; String[]
            // and primitive arrays go to writeArray, which gives the same layout by reflection.
            if( value.getClass().isAssignableFrom( Object[].class ) )
                JsonUtils.write( dst, (Object[])value );
            else
                JsonUtils.writeArray( dst, value );
        }
        else
        {
            // Any other type, such as Character or an enum, is written as the quoted text of its
            // toString.
            dst.append( JSONObject.quote( value.toString() ) );
        }
    }



    // ====================================================================================================
    private JsonUtils()
    {}
}
