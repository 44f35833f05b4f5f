package com.lordara.fido.authenticator;

import android.hardware.biometrics.BiometricPrompt;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;

/** BiometricPrompt twin of FingerprintAuthCallback. */
public final class BiometricAuthCallback extends BiometricPrompt.AuthenticationCallback {
  public final AuthenticatorService service;

  public BiometricAuthCallback(final AuthenticatorService service) {
    this.service = service;
  }

  @Override
  public void onAuthenticationError(int errorCode, CharSequence errString) {
    super.onAuthenticationError(errorCode, errString);
    byte ret;
    if(errorCode == BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT) {
      ret = 33;
    } else if(errorCode == BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT_PERMANENT) {
      ret = 34;
    } else if(errorCode == BiometricPrompt.BIOMETRIC_ERROR_CANCELED || errorCode == BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED) {
      ret = 35;
    } else if(errorCode == BiometricPrompt.BIOMETRIC_ERROR_NO_BIOMETRICS) {
      ret = 38;
    } else {
      ret = 19;
    }

    this.service.handleError((short)ret);
  }

  @Override
  public void onAuthenticationSucceeded(final BiometricPrompt.AuthenticationResult result) {
    super.onAuthenticationSucceeded(result);
    byte[] decryptedData;
    BiometricPrompt.CryptoObject cryptoObject = result.getCryptoObject();
    if(cryptoObject != null && cryptoObject.getCipher() != null) {
      try {
        Cipher cipher = cryptoObject.getCipher();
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
    ++AuthenticatorService.fingerprintFailureCount;
    if(AuthenticatorService.fingerprintFailureCount < AuthenticatorService.verifyTryLimit) {
      this.service.sendResponseAndStop(this.service.replyMessenger, 49, null, AuthenticatorService.fingerprintFailureCount);
    } else {
      AuthenticatorService.fingerprintFailureCount = 0;
    }
  }
}
