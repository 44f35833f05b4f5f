/*
 * Dispatches messages sent to the service's Messenger by type. Type 32 records the replyTo
 * messenger, and 33 reports error 22 to the listener. Type 34 in mode 4 decrypts the keypad text
 * and passes the PIN on. Type 35 in mode 2 restarts the prompt; other types are ignored.
 */
package com.lordara.fido.authenticator;

import android.os.Handler;
import android.os.Message;

import com.lordara.fido.utils.KeyPad;

public final class MessageCallback implements Handler.Callback {

    public final AuthenticatorService service;

    public MessageCallback(AuthenticatorService service) {
        this.service = service;
    }

    @Override
    public boolean handleMessage(Message msg) {
        int msgType = msg.what;
        String data = (String) msg.obj;

        if (msgType == 32) {
            this.service.replyMessenger = msg.replyTo;

        } else if (msgType == 33) {
            this.service.userVerificationListener.onAuthenticationError((short) 22);

        } else if (msgType == 34 && this.service.userVerificationMode == 4) {
            char[] pinArray = KeyPad.decrypt(data);

            if (pinArray == null) {
                this.service.userVerificationListener.onAuthenticationError((short) 48);
                // A failed decryption reports 48 and returns here, so no PIN reaches the listener.
                return false;
            }

            service.userVerificationListener.onAuthenticationSucceeded(pinArray);

        } else if (msgType == 35 && this.service.userVerificationMode == 2) {
            AuthenticatorService.startAuthentication(this.service, this.service.authObject, true);
        }

        return false;
    }
}
