/*
 * Declares a single untyped conversion from one Object to another.
 */
package io.selvedex.sdk.transform;

public interface Converter {
    public Object convert(Object param);
}
