package com.lordara.fido.authenticator.process;

/** Receives an ASM handler's response and its requests for user verification. */
public interface ASMProcessListener {

    void onASMResponse(String response);

    void onUserVerification(Object authObject, byte[] data, int userVerificationMode, UserVerification listener);

    /** Receives the outcome of the user verification. */
    interface UserVerification {
        void onAuthenticationError(short errorCode);

        void onAuthenticationSucceeded(Object result);
    }
}
