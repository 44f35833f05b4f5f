/*
 * Declares a string key-value store with one getter and one setter.
 */
package pl.jalbetor.lib.content;

public interface Settings {

   String getString( String key );

   void putString( String key, String value );
}
