/*
 * Declares an empty final class with no fields or methods.
 */
package io.selvedex.sdk.inappmessage;

public final class EmptyMarkerS {
}
