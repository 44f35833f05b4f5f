/*
 * An empty abstract base type that declares no fields or methods.
 */
package io.selvedex.sdk.payload;

public abstract class AbstractRecord {
}
