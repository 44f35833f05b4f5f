/*
 * Completes a UAF sign command after user verification and sends the outcome to the
 * FidoCommandProcessor as a Base64 sign command response. On success it gets the stored key handle
 * by KeyStore decryption, by decryption with the keyAliasPrefix secret key and iv, or from a
 * byte[] cryptoObject. It then deserializes the handle through a stream that admits only
 * RawKeyHandle and byte[]. After the handle's access token matches, its private key, unlocked with
 * a char[] cryptoObject when one is given, signs data built from a fresh nonce, the hash of
 * challenge and the handle's key ID. Errors become statuses 18, 19, 17 or 37 with no TLVs, and
 * status 38 from verification hands the sign to resetAndRetrySign.
 */
package com.lordara.fido.authenticator.process;

import android.content.Context;

import com.lordara.fido.authenticator.data.RawKeyHandle;
import com.lordara.fido.authenticator.tlv.TagsEnum;
import com.lordara.fido.authenticator.tlv.UAF1TLV;
import com.lordara.fido.authenticator.tlv.structure.AuthAssertion;
import com.lordara.fido.authenticator.tlv.structure.UAFV1_Signed_Data;
import com.lordara.fido.authenticator.tlv.tag.TagAssertionInfo;
import com.lordara.fido.authenticator.tlv.tag.TagAuthenticatorAssertion;
import com.lordara.fido.utils.Crypto;
import com.lordara.fido.utils.KeyManager;
import com.lordara.keystore.KeyStore;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.IllegalBlockSizeException;

/** Sign process user verification listener. */
public final class SignVerificationListener implements ASMProcessListener.UserVerification {
    public final FidoCommandProcessor session;
    /**
     * Only its hash enters the signed data, computed before the key handle is touched.
     */
    public final byte[] challenge;
    /**
     * Key handle as received, either KeyStore-encrypted or encrypted under the keyAliasPrefix
     * secret key.
     */
    public final byte[] keyHandleData;
    public final Context context;
    /**
     * Used only in the branch that decrypts with the keyAliasPrefix secret key.
     */
    public final byte[] iv;
    /**
     * Compared with the access token stored in the handle, and a mismatch reports status 18.
     */
    public final byte[] accessToken;
    public final String alias;

    public SignVerificationListener(final FidoCommandProcessor session, final byte[] challenge,
            final byte[] keyHandleData, final Context context, final byte[] iv,
            final byte[] accessToken, final String alias) {
        this.session = session;
        this.challenge = challenge;
        this.keyHandleData = keyHandleData;
        this.context = context;
        this.iv = iv;
        this.accessToken = accessToken;
        this.alias = alias;
    }

    @Override
    public void onAuthenticationError(final short errorCode) {
        // Status 38 hands the whole sign over to resetAndRetrySign, so no response is
        // sent from here.
        if (errorCode == 38) {
            session.resetAndRetrySign(context, alias);
        } else {
            // The error code becomes the response status, and no assertion follows.
            final CommandResponse response =
                    new CommandResponse((short) TagsEnum.TAG_UAFV1_SIGN_CMD_RESPONSE.id, errorCode,
                            new UAF1TLV[] {});
            final String output = CommandResponse.encodeRawData(response);
            session.onCommandResponse(output);
        }
    }

    @Override
    public void onAuthenticationSucceeded(final Object cryptoObject) {
        ObjectInputStream input = null;
        try {
            // Twenty random bytes drawn fresh on every call, so two signs over the same challenge
            // produce different signed data.
            final byte[] nonce = new byte[20];
            new SecureRandom().nextBytes(nonce);
            // A failure while hashing also falls to the generic catch as status 17.
            final byte[] finalChallengeHash = Crypto.hash(challenge);
            session.jniFido.getAuthenticatorRawKeyHandleKey();
            final byte[] keyHandleBytes;
            // Branch order matters: KeyStore-encrypted data is decrypted first. Otherwise, if the
            // "new" alias is missing or cryptoObject is null, the handle is decrypted with the
            // keyAliasPrefix secret key and iv, or left null when that alias is missing too. Only
            // when both exist is a byte[] cryptoObject used as the plain handle, so a char[]
            // cryptoObject with the "new" alias present gives null and status 18.
            if (KeyStore.isEncrypted(keyHandleData)) {
                keyHandleBytes = KeyStore.decrypt(context, keyHandleData);
            } else if (!KeyManager.keystoreContainsAlias(session.keyAliasPrefix + "new")
                    || cryptoObject == null) {
                if (!KeyManager.keystoreContainsAlias(session.keyAliasPrefix)) {
                    keyHandleBytes = null;
                } else {
                    keyHandleBytes = Crypto.decrypt(
                            KeyManager.keystoreGetSecretKey(session.keyAliasPrefix), iv, keyHandleData);
                }
            } else if (cryptoObject instanceof byte[]) {
                keyHandleBytes = (byte[]) cryptoObject;
            } else {
                keyHandleBytes = null;
            }
            // No stream has been opened yet, so the finally block skips closing on this return.
            if (keyHandleBytes == null || keyHandleBytes.length < 1) {
                final CommandResponse response = new CommandResponse(
                        (short) TagsEnum.TAG_UAFV1_SIGN_CMD_RESPONSE.id,
                        (short) 18, new UAF1TLV[] {});
                final String output = CommandResponse.encodeRawData(response);
                session.onCommandResponse(output);
                return;
            }
            input = openKeyHandleStream(keyHandleBytes);
            // Any class other than RawKeyHandle or byte[] makes readObject throw
            // InvalidClassException, reported as 17; an allowed but wrong top-level object such as
            // a bare byte[] reaches the check below and gets 18.
            final Object decrypted = input.readObject();
            if (!(decrypted instanceof RawKeyHandle)) {
                final CommandResponse response = new CommandResponse(
                        (short) TagsEnum.TAG_UAFV1_SIGN_CMD_RESPONSE.id,
                        (short) 18, new UAF1TLV[] {});
                final String output = CommandResponse.encodeRawData(response);
                session.onCommandResponse(output);
                return;
            }
            final RawKeyHandle keyHandle = (RawKeyHandle) decrypted;
            // Key ID and stored private key are read before the access token check and are
            // discarded if it fails.
            final byte[] keyId1 = keyHandle.getKeyID();
            final byte[] privateKey = keyHandle.getuAuthPrivateKey();
            if (!Arrays.equals(accessToken, keyHandle.getKhAccessToken())) {
                final CommandResponse response = new CommandResponse(
                        (short) TagsEnum.TAG_UAFV1_SIGN_CMD_RESPONSE.id,
                        (short) 18, new UAF1TLV[] {});
                final String output = CommandResponse.encodeRawData(response);
                session.onCommandResponse(output);
                return;
            }
            byte[] keyStoreEncryptedKey = privateKey;
            // A char[] cryptoObject is the password that unlocks the stored key; otherwise the
            // stored bytes are used as they are, and an empty result reports status 19.
            if (cryptoObject instanceof char[]) {
                keyStoreEncryptedKey =
                        Crypto.decryptPrivateKey(keyStoreEncryptedKey, (char[]) cryptoObject);
            }
            if (keyStoreEncryptedKey == null || keyStoreEncryptedKey.length < 1) {
                final CommandResponse response = new CommandResponse(
                        (short) TagsEnum.TAG_UAFV1_SIGN_CMD_RESPONSE.id, (short) 19,
                        new UAF1TLV[] {});
                final String output = CommandResponse.encodeRawData(response);
                session.onCommandResponse(output);
                return;
            }
            final TagAssertionInfo assertionInfo = new TagAssertionInfo(
                    (short) 0x0001, (byte) 0x01, (short) 3, (short) 0);
            // The raw form of this structure is the exact input to Crypto.sign, so the nonce,
            // challenge hash and key ID are all covered by the signature.
            final UAFV1_Signed_Data signedData = new UAFV1_Signed_Data(
                    "002B#0001".getBytes(), assertionInfo, nonce, finalChallengeHash,
                    null, keyId1, 0);
            final byte[] keyStoreEncryptedKey1 = keyStoreEncryptedKey;
            final byte[] signedDataRaw = signedData.toRawData();
            // Signs with the unlocked key, and an empty signature reports status 17.
            final byte[] signature = Crypto.sign(keyStoreEncryptedKey1, signedDataRaw);
            if (signature == null || signature.length < 1) {
                final CommandResponse response = new CommandResponse(
                        (short) TagsEnum.TAG_UAFV1_SIGN_CMD_RESPONSE.id, (short) 17,
                        new UAF1TLV[] {});
                final String output = CommandResponse.encodeRawData(response);
                session.onCommandResponse(output);
                return;
            }
            // The assertion returns the signed data together with its signature, and
            // CommandResponse puts the status tag before it.
            final AuthAssertion authAssertion = new AuthAssertion(signedData, signature);
            final TagAuthenticatorAssertion assertionTag =
                    new TagAuthenticatorAssertion(authAssertion);
            final CommandResponse response =
                    new CommandResponse((short) TagsEnum.TAG_UAFV1_SIGN_CMD_RESPONSE.id, (short) 0,
                            new UAF1TLV[] {assertionTag});
            final String output = CommandResponse.encodeRawData(response);
            session.onCommandResponse(output);
        } catch (final IllegalBlockSizeException e) {
            final CommandResponse response = new CommandResponse(
                    (short) TagsEnum.TAG_UAFV1_SIGN_CMD_RESPONSE.id, (short) 37,
                    new UAF1TLV[] {});
            final String output = CommandResponse.encodeRawData(response);
            session.onCommandResponse(output);
        } catch (final Exception e) {
            final CommandResponse response = new CommandResponse(
                    (short) TagsEnum.TAG_UAFV1_SIGN_CMD_RESPONSE.id, (short) 17,
                    new UAF1TLV[] {});
            final String output = CommandResponse.encodeRawData(response);
            session.onCommandResponse(output);
        } finally {
            // Closing happens only after the stream was opened; a close failure is printed because
            // the response has already been sent.
            if (input != null) {
                try {
                    input.close();
                } catch (final IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * resolveClass throws InvalidClassException for every class except RawKeyHandle and byte[],
     * before that class is resolved, so readObject stops on any other object graph.
     */
    private static ObjectInputStream openKeyHandleStream(final byte[] data) throws IOException {
        return new ObjectInputStream(new ByteArrayInputStream(data)) {
            @Override
            protected Class<?> resolveClass(final ObjectStreamClass desc)
                    throws IOException, ClassNotFoundException {
                final String name = desc.getName();
                if (!RawKeyHandle.class.getName().equals(name)
                        && !byte[].class.getName().equals(name)) {
                    throw new InvalidClassException(name, "Unexpected class in key handle");
                }
                return super.resolveClass(desc);
            }
        };
    }
}
