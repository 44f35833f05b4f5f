package io.selvedex.sdk.push;

/**
 * Empty marker interface; it declares no methods.
 */
public interface SdkMarker {}
