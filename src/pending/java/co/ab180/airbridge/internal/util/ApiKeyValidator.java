package co.ab180.airbridge.internal.util;

public final class ApiKeyValidator {
    public final static boolean isValidAppToken(String str) {
        // The pattern accepts exactly 64 ASCII letters or digits, so 63 characters fail.
        return new bf.l_2("^[a-zA-Z0-9]{64}$").c(str);
    }
}
