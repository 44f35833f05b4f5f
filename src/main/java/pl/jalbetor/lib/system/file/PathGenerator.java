/*
 * Contract that maps an input value to a path string.
 */
package pl.jalbetor.lib.system.file;

public interface PathGenerator<T> {
    String getPath(T input);
}
