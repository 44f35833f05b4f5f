/*
 * Empty abstract base type with no state or behaviour of its own.
 */
package io.selvedex.sdk.payload;

public abstract class BaseRequest {
}
