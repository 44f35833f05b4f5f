/*
 * Pairs a mutable String key with a fixed value of any type.
 */
package io.selvedex.sdk.payload;

public final class KeyValue {
    public String key;
    public final Object value;

    public KeyValue(String key, Object value) {
        this.key = key;
        this.value = value;
    }
}
