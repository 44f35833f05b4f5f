/*
 * Fingerprint-API callback for the legacy path. It maps system errors to the service's short
 * codes, decrypts the stored encrypted data with the authenticated cipher on success, and counts
 * failed attempts against the shared try limit. Errors and successes go through handleError and
 * handleSuccess, which forward them to the verification listener.
 */
package com.lordara.fido.authenticator;

import android.hardware.fingerprint.FingerprintManager;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;

public final class FingerprintAuthCallback extends FingerprintManager.AuthenticationCallback {
  public final AuthenticatorService service;

  public FingerprintAuthCallback(final AuthenticatorService service) {
    this.service = service;
  }

  @Override
  public void onAuthenticationError(int errorCode, CharSequence errString) {
    super.onAuthenticationError(errorCode, errString);
    byte ret;
    // Lockout becomes 33 and permanent lockout 34. Either kind of cancel becomes 35, no enrolled
    // fingerprints becomes 38, and any other error becomes 19.
    if(errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT) {
      ret = 33;
    } else if(errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT_PERMANENT) {
      ret = 34;
    } else if(errorCode == FingerprintManager.FINGERPRINT_ERROR_CANCELED || errorCode == FingerprintManager.FINGERPRINT_ERROR_USER_CANCELED) {
      ret = 35;
    } else if(errorCode == FingerprintManager.FINGERPRINT_ERROR_NO_FINGERPRINTS) {
      ret = 38;
    } else {
      ret = 19;
    }

    this.service.handleError((short)ret);
  }

  @Override
  public void onAuthenticationSucceeded(final FingerprintManager.AuthenticationResult result) {
    super.onAuthenticationSucceeded(result);
    byte[] decryptedData;
    FingerprintManager.CryptoObject cryptoObject = result.getCryptoObject();
    if(cryptoObject != null) {
      try {
        Cipher cipher = cryptoObject.getCipher();
        // Uses the cipher unlocked by this authentication. A padding or block-size failure is
        // reported as 19 instead of success.
        decryptedData = cipher.doFinal(this.service.encryptedData);
        AuthenticatorService.handleSuccess(this.service, decryptedData);
      } catch (BadPaddingException badPadding) {
        this.service.handleError((short) 19);
      } catch (IllegalBlockSizeException illegalBlockSize) {
        this.service.handleError((short) 19);
      }
    } else {
      AuthenticatorService.handleSuccess(this.service, null);
    }

  }

  @Override
  public void onAuthenticationFailed() {
    super.onAuthenticationFailed();
    // With a limit of 3, failures 1 and 2 send type 49 to replyMessenger with the count in arg1.
    // The third failure resets the count and sends nothing.
    ++AuthenticatorService.fingerprintFailureCount;
    if(AuthenticatorService.fingerprintFailureCount < AuthenticatorService.verifyTryLimit) {
      this.service.sendResponseAndStop(this.service.replyMessenger, 49, null, AuthenticatorService.fingerprintFailureCount);
    } else {
      AuthenticatorService.fingerprintFailureCount = 0;
    }

  }
}
