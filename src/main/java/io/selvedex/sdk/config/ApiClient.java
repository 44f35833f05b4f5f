package io.selvedex.sdk.config;

/** The SDK's server side (events, users, GDPR); the repository implements it. */
public interface ApiClient {
}
