/*
 * Takes the result of user verification for a PKCS#1 signing request and passes it to the
 * FidoCommandProcessor through onPKCS1SignResponse, unless status 38 hands the request to
 * resetAndRetryKeyHandleAuth. On success it gets the serialized key handle in one of three ways:
 * by KeyStore decryption, by decryption with the secret key stored under keyAliasPrefix, or
 * directly from a byte[] cryptoObject. It then deserializes the handle through a stream that
 * admits only RawKeyHandle and byte[]. Once the handle's access token matches, the stored private
 * key is unlocked with a char[] cryptoObject when one is given and signs dataToSign, and the
 * signature is returned DER-encoded. Failures report status 18, 19 or 17 with a null payload.
 */
package com.lordara.fido.authenticator.process;

import android.content.Context;

import com.lordara.asn1.DEREncoder;
import com.lordara.fido.authenticator.data.RawKeyHandle;
import com.lordara.fido.utils.Crypto;
import com.lordara.fido.utils.KeyManager;
import com.lordara.keystore.KeyStore;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.Arrays;

/** PKCS1 sign process user verification listener. */
public final class Pkcs1SignVerificationListener implements ASMProcessListener.UserVerification {
    public final FidoCommandProcessor session;
    /**
     * Key handle as received, either KeyStore-encrypted or encrypted under the keyAliasPrefix
     * secret key.
     */
    public final byte[] keyHandleData;
    public final Context context;
    /**
     * Initialization vector used only when the handle is decrypted with the keyAliasPrefix secret
     * key.
     */
    public final byte[] iv;
    /**
     * Must equal the access token inside the deserialized handle, and a mismatch is reported as
     * status 18.
     */
    public final byte[] accessToken;
    public final byte[] dataToSign;
    public final String alias;
    public final byte[] appIdHash;
    public final byte[] finalChallenge;

    public Pkcs1SignVerificationListener(final FidoCommandProcessor session, final byte[] keyHandleData,
            final Context context, final byte[] iv, final byte[] accessToken,
            final byte[] dataToSign, final String alias, final byte[] appIdHash,
            final byte[] finalChallenge) {
        this.session = session;
        this.keyHandleData = keyHandleData;
        this.context = context;
        this.iv = iv;
        this.accessToken = accessToken;
        this.dataToSign = dataToSign;
        this.alias = alias;
        this.appIdHash = appIdHash;
        this.finalChallenge = finalChallenge;
    }

    @Override
    public void onAuthenticationError(final short errorCode) {
        // Status 38 restarts key-handle authentication with the same inputs and reports nothing
        // here; any other code is forwarded with no signature.
        if (errorCode == 38) {
            session.resetAndRetryKeyHandleAuth(context, keyHandleData, appIdHash, finalChallenge,
                    dataToSign, alias);
        } else {
            session.onPKCS1SignResponse(errorCode, null);
        }
    }

    @Override
    public void onAuthenticationSucceeded(final Object cryptoObject) {
        ObjectInputStream ois = null;
        try {
            session.jniFido.getAuthenticatorRawKeyHandleKey();
            final byte[] keyHandleBytes;
            // Branch order matters: KeyStore-encrypted data is decrypted first. Otherwise, if the
            // "new" alias is missing or no cryptoObject came back, the handle is decrypted with
            // the keyAliasPrefix secret key and iv, or left null when that alias is also missing.
            // Only when both exist is a byte[] cryptoObject taken as the plain handle, so a char[]
            // cryptoObject with the "new" alias present yields null here.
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
            // A missing or empty handle, a top-level object that is not a RawKeyHandle and a wrong
            // access token each report status 18.
            if (keyHandleBytes == null || keyHandleBytes.length < 1) {
                session.onPKCS1SignResponse((short) 18, null);
                return;
            }
            ois = openKeyHandleStream(keyHandleBytes);
            final Object decrypted = ois.readObject();
            if (!(decrypted instanceof RawKeyHandle)) {
                session.onPKCS1SignResponse((short) 18, null);
                return;
            }
            final RawKeyHandle keyHandle = (RawKeyHandle) decrypted;
            if (!Arrays.equals(accessToken, keyHandle.getKhAccessToken())) {
                session.onPKCS1SignResponse((short) 18, null);
                return;
            }
            byte[] keyStoreEncryptedKey = keyHandle.getuAuthPrivateKey();
            // A char[] cryptoObject is the password that unlocks the stored private key; with any
            // other cryptoObject the stored bytes are used unchanged, and an empty result reports
            // status 19.
            if (cryptoObject instanceof char[]) {
                keyStoreEncryptedKey =
                        Crypto.decryptPrivateKey(keyStoreEncryptedKey, (char[]) cryptoObject);
            }
            if (keyStoreEncryptedKey == null || keyStoreEncryptedKey.length < 1) {
                session.onPKCS1SignResponse((short) 19, null);
                return;
            }
            final byte[] keyStoreEncryptedKey1 = keyStoreEncryptedKey;
            // Signs with the unlocked key bytes and alias, and an empty signature reports status
            // 17.
            final byte[] sign = Crypto.pkcs1Sign(keyStoreEncryptedKey1, dataToSign, alias);
            if (sign == null || sign.length < 1) {
                session.onPKCS1SignResponse((short) 17, null);
                return;
            }
            // Wraps the signature in a DER SEQUENCE holding one OCTET STRING; endOf closes the
            // sequence opened at seqIndex, so the two calls must enclose the octet string.
            final DEREncoder encoder = new DEREncoder();
            final int seqIndex = encoder.encodeSequence();
            encoder.encodeOctetString(sign);
            encoder.endOf(seqIndex);
            session.onPKCS1SignResponse((short) 0, encoder.toByteArray());
        } catch (final Exception e) {
            e.getMessage();
            session.onPKCS1SignResponse((short) 17, null);
        } finally {
            // The stream exists only once a non-empty handle was found, so earlier returns skip
            // closing.
            if (ois != null) {
                try {
                    ois.close();
                } catch (final IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * resolveClass throws InvalidClassException for every class other than RawKeyHandle and
     * byte[], before that class is resolved, so any other object graph stops readObject.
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
