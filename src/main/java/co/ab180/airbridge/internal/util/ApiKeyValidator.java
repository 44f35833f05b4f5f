/*
 * Accepts only tokens of exactly 64 ASCII letters or digits.
 */
package co.ab180.airbridge.internal.util;

public final class ApiKeyValidator {
    public final static boolean isValidAppToken(String str) {
        return new kotlin.text.Regex("^[a-zA-Z0-9]{64}$").matches(str);
    }
}
