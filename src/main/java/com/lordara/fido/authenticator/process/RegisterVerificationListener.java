/*
 * Completes a UAF registration once user verification returns and sends the result to the
 * FidoCommandProcessor as a Base64 register command response. In authMode 4 it builds the key
 * handle here by encrypting the private key with the char[] cryptoObject and serializing the
 * handle into the shared keyHandleOutput slot. In the other modes keyHandles[0] and
 * keyHandleOutput[0] must already be filled, since both are read later. The handle is then
 * encrypted, or taken from a byte[] cryptoObject in authMode 2, and registration data signed with
 * signingKey is returned together with the encrypted handle. Failures report status 18 or 17 and
 * delete the new key, and status 38 from verification restarts registration.
 */
package com.lordara.fido.authenticator.process;

import android.content.Context;

import com.lordara.fido.authenticator.data.RawKeyHandle;
import com.lordara.fido.authenticator.tlv.TagsEnum;
import com.lordara.fido.authenticator.tlv.UAF1TLV;
import com.lordara.fido.authenticator.tlv.structure.AttestationBasicFull;
import com.lordara.fido.authenticator.tlv.structure.RegAssertion;
import com.lordara.fido.authenticator.tlv.structure.UAFV1_KRD;
import com.lordara.fido.authenticator.tlv.tag.TagAssertionInfo;
import com.lordara.fido.authenticator.tlv.tag.TagAuthenticatorAssertion;
import com.lordara.fido.authenticator.tlv.tag.TagKeyHandle;
import com.lordara.fido.utils.Crypto;
import com.lordara.fido.utils.KeyManager;
import com.lordara.keystore.KeyStore;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;

/** Register process user verification listener. */
public final class RegisterVerificationListener implements ASMProcessListener.UserVerification {
    public final FidoCommandProcessor session;
    public final byte[] privateKey;
    /**
     * keyHandles and keyHandleOutput are one-slot arrays shared with the caller; authMode 4 writes
     * index 0 of each in place, and later steps read index 0 of each.
     */
    public final RawKeyHandle[] keyHandles;
    public final byte[] accessToken;
    public final byte[] username;
    public final byte[][] keyHandleOutput;
    public final Context context;
    public final byte[] appIdData;
    public final byte[] finalChallenge;
    /**
     * signingKey signs the registration data; attestationKey is only placed beside that signature
     * in the attestation.
     */
    public final byte[] signingKey;
    public final byte[] attestationKey;
    public final String alias;

    public RegisterVerificationListener(final FidoCommandProcessor session, final byte[] privateKey,
            final RawKeyHandle[] keyHandles, final byte[] accessToken, final byte[] username,
            final byte[][] keyHandleOutput, final Context context, final byte[] appIdData,
            final byte[] finalChallenge, final byte[] signingKey, final byte[] attestationKey,
            final String alias) {
        this.session = session;
        this.privateKey = privateKey;
        this.keyHandles = keyHandles;
        this.accessToken = accessToken;
        this.username = username;
        this.keyHandleOutput = keyHandleOutput;
        this.context = context;
        this.appIdData = appIdData;
        this.finalChallenge = finalChallenge;
        this.signingKey = signingKey;
        this.attestationKey = attestationKey;
        this.alias = alias;
    }

    @Override
    public void onAuthenticationError(final short errorCode) {
        // The new key is deleted before either branch, so the retry also starts without it.
        session.deleteNewKey(context);
        if (errorCode == 38) {
            // Status 38: reset the key state and start the registration over
            session.cryptoObject = null;
            KeyManager.keystoreDelete(session.keyAliasPrefix + "check");
            KeyManager.setKeyInvalidated(context, false);
            session.handleRegister(context, false, alias);
        } else {
            // Any other code becomes the response status, with no TLVs after the status tag.
            final CommandResponse response = new CommandResponse(
                    (short) TagsEnum.TAG_UAFV1_REGISTER_CMD_RESPONSE.id, errorCode, new UAF1TLV[] {});
            final String output = CommandResponse.encodeRawData(response);
            session.onCommandResponse(output);
        }
    }

    @Override
    public void onAuthenticationSucceeded(final Object cryptoObject) {
        try {
            if (session.authMode == 4) {
                // A cryptoObject that is not a char[] throws ClassCastException here, and the
                // catch reports this as status 17.
                final byte[] encryptedKey =
                        Crypto.encryptPrivateKey(privateKey, (char[]) cryptoObject);
                // The new handle starts with sign counter 0 and replaces whatever keyHandles[0]
                // held.
                keyHandles[0] = new RawKeyHandle.Builder().setKhAccessToken(accessToken)
                        .setuAuthPrivateKey(encryptedKey).setUsername(username).setSignCounter(0)
                        .create();
                final ByteArrayOutputStream bao = new ByteArrayOutputStream();
                final ObjectOutputStream os = new ObjectOutputStream(bao);
                os.writeObject(keyHandles[0]);
                keyHandleOutput[0] = bao.toByteArray();
            }
            final byte[] encryptedKeyHandle;
            // In authMode 2 a non-null cryptoObject must already be the encrypted handle, and a
            // non-byte[] object gives null and so status 18. In any other mode, or with a null
            // cryptoObject, the serialized handle in keyHandleOutput[0] is encrypted through
            // KeyStore.
            if (session.authMode == 2 && cryptoObject != null) {
                if (cryptoObject instanceof byte[]) {
                    encryptedKeyHandle = (byte[]) cryptoObject;
                } else {
                    encryptedKeyHandle = null;
                }
            } else {
                encryptedKeyHandle = KeyStore.encrypt(context, keyHandleOutput[0]);
            }
            // Here and on the signing failure below the response is sent before the new key is
            // deleted, while the catch block deletes first.
            if (encryptedKeyHandle == null || encryptedKeyHandle.length < 1) {
                final CommandResponse response = new CommandResponse(
                        (short) TagsEnum.TAG_UAFV1_REGISTER_CMD_RESPONSE.id,
                        (short) 18, new UAF1TLV[] {});
                final String output = CommandResponse.encodeRawData(response);
                session.onCommandResponse(output);
                session.deleteNewKey(context);
                return;
            }
            // The hash stored in the registration data is taken over appIdData, and finalChallenge
            // is passed to it separately.
            final byte[] finalChallengeHash = Crypto.hash(appIdData);
            final TagAssertionInfo assertionInfo = new TagAssertionInfo(
                    (short) 0x0001, (byte) 0x01, (short) 3, (short) 258);
            // The raw form of this block is exactly what signingKey signs, so it binds the fixed
            // identifier string, assertion info, hash, keyHandles[0]'s key ID and finalChallenge.
            final UAFV1_KRD krd =
                    new UAFV1_KRD("002B#0001".getBytes(), assertionInfo,
                            finalChallengeHash, keyHandles[0].getKeyID(), 0, 0, finalChallenge);
            final byte[] rawData = krd.toRawData();
            final byte[] signature = Crypto.sign(signingKey, rawData);
            if (signature == null || signature.length < 1) {
                final CommandResponse response = new CommandResponse(
                        (short) TagsEnum.TAG_UAFV1_REGISTER_CMD_RESPONSE.id,
                        (short) 17, new UAF1TLV[] {});
                final String output = CommandResponse.encodeRawData(response);
                session.onCommandResponse(output);
                session.deleteNewKey(context);
                return;
            }
            final AttestationBasicFull fullAttestation =
                    new AttestationBasicFull(signature, attestationKey);
            // Pairs the signed registration data with the attestation built from the signature and
            // attestationKey.
            final RegAssertion regAssertion = new RegAssertion(krd, fullAttestation);
            final TagAuthenticatorAssertion assertionTag =
                    new TagAuthenticatorAssertion(regAssertion);
            final TagKeyHandle keyHandleTag = new TagKeyHandle(encryptedKeyHandle);
            // The response lists the status tag that CommandResponse prepends, then the assertion
            // tag, then the key handle tag.
            final CommandResponse response =
                    new CommandResponse((short) TagsEnum.TAG_UAFV1_REGISTER_CMD_RESPONSE.id, (short) 0,
                            new UAF1TLV[] {assertionTag, keyHandleTag});
            final String output = CommandResponse.encodeRawData(response);
            session.onCommandResponse(output);
            // The check alias and invalidated flag are cleared in authMode 2 only after a
            // successful response, and the new key is kept.
            if (session.authMode == 2) {
                KeyManager.keystoreDelete(session.keyAliasPrefix + "check");
                KeyManager.setKeyInvalidated(context, false);
            }
        } catch (final Exception e) {
            // Any exception, such as a failed cast or serialization, deletes the new key and then
            // reports status 17.
            e.printStackTrace();
            session.deleteNewKey(context);
            final CommandResponse response = new CommandResponse(
                    (short) TagsEnum.TAG_UAFV1_REGISTER_CMD_RESPONSE.id,
                    (short) 17, new UAF1TLV[] {});
            final String output = CommandResponse.encodeRawData(response);
            session.onCommandResponse(output);
        }
    }
}
