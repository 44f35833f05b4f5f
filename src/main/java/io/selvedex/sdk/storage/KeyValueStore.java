package io.selvedex.sdk.storage;

/** Where the SDK keeps its values between runs. */
public interface KeyValueStore {
    void putValue(String key, String value);

    boolean removeLastUserProperty();

    void clearAll();
}
