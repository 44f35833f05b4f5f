package com.lordara.fido.authenticator.process;

import android.content.Context;

import com.lordara.fido.authenticator.tlv.ByteInputStream;
import com.lordara.fido.authenticator.tlv.TagsEnum;
import com.lordara.fido.authenticator.tlv.UAF1TLV;
import com.lordara.fido.authenticator.tlv.UAF1TLVEncoder;
import com.lordara.fido.message.ASMRequest;
import com.lordara.fido.utils.Base64;
import com.lordara.fido.utils.Crypto;
import com.lordara.fido.utils.KeyManager;
import com.lordara.fido.utils.Logger;
import com.lordara.fido.utils.MessageUtil;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * An ASM request handler: reads the ASM request (JSON), sends the authenticator commands (UAF
 * TLV) to the software authenticator it extends and answers through the listener.
 */
public abstract class ASM extends FidoCommandProcessor {
    private static final String TAG = "ASM";

    public Context context;
    public ASMRequest request;
    public ASMProcessListener listener;
    public int operationType;
    /** Whether the command starts a user prompt (and so needs a crypto object). */
    public boolean callback = true;
    public boolean shouldCheckBiometricKeyInvalidated;
    public String callerPackage;

    public ASM(Context context, ASMRequest request, ASMProcessListener listener) {
        this.context = context;
        this.request = request;
        this.listener = listener;
    }

    public static ASM getInstance(Context context, String packageName, int userVerificationMode, String message,
                                  ASMProcessListener listener) {
        ASMRequest request = MessageUtil.getASMRequest(message);
        if (request == null || request.getRequestType() == null)
            return null;

        ASM asm;
        switch (request.getRequestType()) {
            case "GetInfo":
                asm = new ASMGetInfo(context, request, listener);
                break;
            case "Register":
                asm = new ASMRegister(context, userVerificationMode, request, listener);
                break;
            case "Authenticate":
                asm = new ASMAuthenticate(context, userVerificationMode, request, listener);
                break;
            case "Deregister":
                asm = new ASMDeregister(context, request, listener);
                break;
            case "GetRegistrations":
                asm = new ASMGetRegistrations(context, request, listener);
                break;
            case "PKCS1Sign":
                asm = new ASMPKCS1Sign(context, userVerificationMode, request, listener);
                break;
            default:
                Logger.d(TAG, "getInstance -> unknown request type " + request.getRequestType());
                return null;
        }
        asm.callerPackage = packageName;
        if (userVerificationMode == 2 || userVerificationMode == 4)
            asm.authMode = userVerificationMode;
        return asm;
    }

    public abstract void process();

    public void setShouldCheckBiometricKeyInvalidated(boolean shouldCheck) {
        shouldCheckBiometricKeyInvalidated = shouldCheck;
    }

    /** A command that needs no user verification (GetInfo). */
    public void sendCommand(String command) {
        handleGetInfo(command);
    }

    /** A command that may prompt the user: Register or Sign, by its tag. */
    public void runCommand(Context context, boolean isStartIntent, String command) throws Exception {
        if (shouldCheckBiometricKeyInvalidated && authMode == 2)
            keyInvalidated = KeyManager.checkKeyInvalidated(context);

        HashMap<Integer, UAF1TLV> map = UAF1TLVEncoder.decode(new ByteInputStream(Base64.decodeUrl(command)));
        if (map.containsKey(TagsEnum.TAG_UAFV1_REGISTER_CMD.id)) {
            handleRegister(context, isStartIntent, command);
        } else if (map.containsKey(TagsEnum.TAG_UAFV1_SIGN_CMD.id)) {
            handleSign(context, isStartIntent, command);
        } else {
            sendCommand(command);
        }
    }

    /** PKCS#1 signature of data with the user key of a key handle. */
    public void sign(Context context, byte[] keyHandle, byte[] accessToken, byte[] appID, byte[] data,
                     String signatureAlgorithm, boolean isStartIntent) {
        handleKeyHandleAuth(context, keyHandle, accessToken, appID, data, signatureAlgorithm, isStartIntent);
    }

    /** KHAccessToken: hash of the app ID and the caller ID. */
    public byte[] deriveKey(byte[] appID) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(appID);
            out.write(getCallerId());
            return Crypto.hash(out.toByteArray());
        } catch (Exception e) {
            Logger.e(TAG, "deriveKey -> " + e.getMessage());
            return null;
        }
    }

    public byte[] getCallerId() {
        String caller = callerPackage != null ? callerPackage : context.getPackageName();
        return caller.getBytes(StandardCharsets.UTF_8);
    }
}
