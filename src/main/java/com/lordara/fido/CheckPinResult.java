package com.lordara.fido;

/** Result of AuthenticatorService.checkPin: 0 when the PIN follows the rules. */
public class CheckPinResult {
    public final int code;
    public final String id;
    public final String message;

    public CheckPinResult(int code, String id, String message) {
        this.code = code;
        this.id = id;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }
}
