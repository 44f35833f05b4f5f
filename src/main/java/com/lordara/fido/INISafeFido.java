package com.lordara.fido;




/**
 * The app's entry to the FIDO UAF client: builds the first message for the server (registration,
 * authentication or deregistration request of a user), hands the server's UAF request to the FIDO
 * client service and reports the UAF response (or the error) to the listener.
 * The static settings are those of the authenticator service.
 */
public class INISafeFido {

    public interface OnINISafeFidoListener {
        void onError(int errorCode);

        void onAuthenticationResponse(String message);

        void onRegistrationResponse(String message);

        void onDeregistrationResponse();

        void onVerifyReady();
    }

    // First step: the settings are kept here until the authenticator service is in the build.
    static int verifyTryLimit;
    static boolean shouldCheckBiometricKeyInvalidated;
    static String[] biometricPrompt;

    public INISafeFido(android.content.Context context) {
    }

    public static void setVerifyTryLimit(int limit) {
        verifyTryLimit = limit;
    }

    public static void setShouldCheckBiometricKeyInvalidated(boolean check) {
        shouldCheckBiometricKeyInvalidated = check;
    }

    public static void setBiometricPrompt(String title, String subtitle, String description, String negativeText) {
        biometricPrompt = new String[] {title, subtitle, description, negativeText};
    }

    public String getRegistMessage(String userId, int verificationType) {
        throw new UnsupportedOperationException("FIDO client not in the build yet");
    }

    public String getAuthenticateMessage(String userId, int verificationType) {
        throw new UnsupportedOperationException("FIDO client not in the build yet");
    }

    public String getDeregistMessage(String userId, int verificationType) {
        throw new UnsupportedOperationException("FIDO client not in the build yet");
    }

    public void request(String serverData, OnINISafeFidoListener listener) {
        throw new UnsupportedOperationException("FIDO client not in the build yet");
    }

    public void cancel() {
    }
}
