/*
 * Creates a new Qualifier from the given string on every call.
 */
package co.ab180.airbridge.core.common.di;

public final class QualifierKt {
    public static final Qualifier named(String str) {
        return new Qualifier(str);
    }
}
