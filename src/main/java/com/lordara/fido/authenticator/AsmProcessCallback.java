/*
 * Turns ASM outcomes and user-verification requests into Messenger replies for an
 * AuthenticatorService. Final results go to the client messenger and stop the service, but in mode
 * 4 a status 19 below the try limit sends only a retry notice. A verification request stores the
 * encrypted data, notifies the client with type 48 and, in mode 2, starts the prompt.
 */
package com.lordara.fido.authenticator;

import android.os.Handler;

import com.lordara.fido.authenticator.process.ASMProcessListener;
import com.lordara.fido.utils.MessageUtil;

public final class AsmProcessCallback implements ASMProcessListener {
  public final AuthenticatorService service;

  public AsmProcessCallback(final AuthenticatorService service) {
    this.service = service;
  }

  @Override
  public void onASMResponse(final String result) {
    final short statusCode = MessageUtil.getASMStatusCode(result);
    if(this.service.userVerificationMode == 4 && statusCode == 19) {
      // The counter is static and shared across requests. With a limit of 3, failures 1 and 2 send
      // notices with arg1 set to 1 and 2; the third resets it to 0, and the result is then
      // returned.
      ++AuthenticatorService.asmRetryCount;
      if(AuthenticatorService.asmRetryCount < AuthenticatorService.verifyTryLimit) {
        this.service.sendResponseAndStop(this.service.replyMessenger, 49, null, AuthenticatorService.asmRetryCount);
        return;
      } else {
        AuthenticatorService.asmRetryCount = 0;
      }
    } else {
      if(statusCode == 33) {
        (new Handler()).postDelayed(new LockoutResetTask(this), 30000L);
      }
    }
    this.service.sendResponseAndStop(this.service.clientMessenger, this.service.requestCode, result, -1);
  }

  @Override
  public void onUserVerification(final Object authObject, final byte[] encryptedData, final int userVerificationMode, final UserVerification userVerificationListener) {
    this.service.encryptedData = encryptedData;
    this.service.sendResponseAndStop(this.service.clientMessenger, 48, null, -1);
    this.service.userVerificationListener = userVerificationListener;
    if(userVerificationMode == 2) {
      AuthenticatorService.startAuthentication(this.service, authObject, false);
    }

  }
}
