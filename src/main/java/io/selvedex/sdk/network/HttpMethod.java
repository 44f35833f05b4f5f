/*
 * Each HTTP verb with its request-line text; NONE carries an empty string.
 */
package io.selvedex.sdk.network;

public enum HttpMethod {
    GET("GET"),
    POST("POST"),
    DELETE("DELETE"),
    NONE("");

    public final String value;

    HttpMethod(String v) {
        value = v;
    }
}
