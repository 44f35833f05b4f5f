package io.selvedex.sdk.network;

/** Receives the answer of one HTTP call, with the tag the call was made with. */
public interface ApiCallback<T> {
    void onSuccess(String responseBody, int responseCode, T tag);

    void onFailure(int responseCode, T tag);
}
