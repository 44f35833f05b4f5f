/*
 * Handles authenticator commands that arrive as base64url-encoded TLV maps: get-info,
 * registration, signing, and a key-handle authentication path that takes its fields directly. Each
 * handler checks the required tags and hashes the access token together with the app id. From that
 * hash it builds the shared keyAliasPrefix. In auth mode 2 it checks biometric readiness and wraps
 * a keystore cipher in a platform CryptoObject, then hands off to requestUserVerification with a
 * listener that carries everything needed for the next step. Results and errors go out through
 * onCommandResponse. keyAliasPrefix, isNewKey and cryptoObject are instance fields rewritten by
 * every command, so commands on one instance must not overlap, and deleteNewKey depends on values
 * left by the last handler.
 */
package com.lordara.fido.authenticator.process;

import android.content.Context;
import android.hardware.biometrics.BiometricPrompt;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;

import com.lordara.fido.authenticator.AuthenticatorService;
import com.lordara.fido.authenticator.data.RawKeyHandle;
import com.lordara.fido.authenticator.tlv.ByteInputStream;
import com.lordara.fido.authenticator.tlv.TagsEnum;
import com.lordara.fido.authenticator.tlv.UAF1TLV;
import com.lordara.fido.authenticator.tlv.UAF1TLVEncoder;
import com.lordara.fido.authenticator.tlv.UnsignedUtil;
import com.lordara.fido.authenticator.tlv.tag.TagApiVersion;
import com.lordara.fido.authenticator.tlv.tag.TagAuthenticatorInfo;
import com.lordara.fido.authenticator.tlv.tag.TagAuthenticatorMetadata;
import com.lordara.fido.authenticator.tlv.tag.TagTCDisplayPngChar;
import com.lordara.fido.constant.INISafeFidoConstant;
import com.lordara.fido.constant.Protocol;
import com.lordara.fido.constant.StatusCode;
import com.lordara.fido.jni.JniIniSafeFido;
import com.lordara.fido.utils.Base64;
import com.lordara.fido.utils.Biometric;
import com.lordara.fido.utils.Crypto;
import com.lordara.fido.utils.FingerPrint;
import com.lordara.fido.utils.KeyManager;

import java.util.Objects;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.HashMap;

import javax.crypto.Cipher;


public abstract class FidoCommandProcessor implements INISafeFidoConstant, Protocol, StatusCode {
	public static final int   DEFAULT_VALUE = 0;

	/**
	 * Only the value 2 enables the biometric keystore branch in the handlers below; with any other
	 * value no cipher is built and cryptoObject is passed on unchanged. The value is also cast to
	 * one byte as the first part of every key alias.
	 */
	public int                authMode      = 2;
	/**
	 * Rewritten by each handler before any keystore call and read later by deleteNewKey, so it
	 * always refers to the most recent command.
	 */
	public String             keyAliasPrefix;
	/**
	 * Holds a BiometricPrompt.CryptoObject or a FingerprintManager.CryptoObject, and is assigned
	 * only when the handler runs with isStartIntent true. Otherwise it keeps its earlier value
	 * unless a retry method clears it.
	 */
	public Object             cryptoObject;
	public boolean            keyInvalidated;
	/**
	 * Computed during registration and passed to the keystore delete call in deleteNewKey.
	 */
	public boolean            isNewKey;

	/**
	 * Native source of the raw key handle IV and of the attestation private key and certificate.
	 */
	public final JniIniSafeFido jniFido = new JniIniSafeFido();



	/**
	 * Every handler outcome, success or error, ends up here as an encoded response string; the
	 * base class ignores it.
	 */
	public void onCommandResponse(String response) {
	}

	public void onPKCS1SignResponse(short statusCode, byte[] signature) {
	}

	/**
	 * Each handler ends here with the crypto object, a byte payload and a listener holding the
	 * state for the step after verification. The base body is empty, so nothing continues unless a
	 * subclass overrides it.
	 */
	public void requestUserVerification(
			Object cryptoObject,
			byte[] param,
			int authMode,
			ASMProcessListener.UserVerification listener
	) {
	}



	/**
	 * Always sends exactly one response: the full authenticator info when the get-info tag is
	 * present, otherwise status 18, and status 18 as well when decoding throws.
	 */
	public final void handleGetInfo(String request) {
		String  response;

		try {
			// The map is keyed by tag id, so a tag absent from the request is simply a missing
			// key.
			HashMap<Integer, UAF1TLV> map  = UAF1TLVEncoder.decode(new ByteInputStream(Base64.decodeUrl(request)));

			if (map.containsKey(TagsEnum.TAG_UAFV1_GETINFO_CMD.id) == false) {
				response = CommandResponse.encodeRawData(
						new CommandResponse(
								(short)TagsEnum.TAG_UAFV1_GETINFO_CMD_RESPONSE.id,
								(short) 18,
								new UAF1TLV[0]
						)
				);
			} else {
				// Fixed metadata and PNG display parameters; they go out unchanged with every
				// get-info response.
				TagAuthenticatorMetadata tag_authenticator_metadata = new TagAuthenticatorMetadata((short) 18, (byte) 1, 6, (short) 1, (short) 1, (short) 3, (short) 3);
				TagTCDisplayPngChar tag_tc_display_png_char = new TagTCDisplayPngChar(1280, 960, (byte) 15, (byte) 2, (byte) 0, (byte) 0, (byte) 0, ByteConstants.ALL_ONES);
				TagApiVersion tag_api_version = new TagApiVersion((byte) 1);
				TagAuthenticatorInfo tag_authenticator_info = new TagAuthenticatorInfo((byte) 1, "002B#0001".getBytes(), tag_authenticator_metadata, "image/png".getBytes(), tag_tc_display_png_char, "UAFV1TLV".getBytes(), (short) TagsEnum.TAG_ATTESTATION_BASIC_FULL.id);
				// Status 0 carries two TLVs, the API version first and then the authenticator
				// info.
				response = CommandResponse.encodeRawData(
						new CommandResponse(
								(short) TagsEnum.TAG_UAFV1_GETINFO_CMD_RESPONSE.id,
								(short) 0,
								new UAF1TLV[]{tag_api_version, tag_authenticator_info}
						)
				);
			}
		} catch (Exception e) {
			response = CommandResponse.encodeRawData(
					new CommandResponse(
							(short)TagsEnum.TAG_UAFV1_GETINFO_CMD_RESPONSE.id,
							(short) 18,
							new UAF1TLV[0]
					)
			);
		}

	    onCommandResponse(response);
	}



	public final void handleRegister(Context context, boolean isStartIntent, String request) {
		UAF1TLV         tlv;
		HashMap<Integer, UAF1TLV>
		                map                        = null;

		/* For registration */
		byte[]          appId                      = null;
		byte[]          accessToken                = null;
		byte[]          username                   = null;
		byte[]          attestationType            = null;
		byte[]          finalChallenge             = null;
		RawKeyHandle[]  rawKeyHandle               = null;
		byte[]          derPublicKey               = null;
		byte[]          uAuthPubKey                = null;

		/* Authenticator config */
		byte[]          rawKeyHandleIV             = null;
		byte[]          attestationPrivateKey      = null;
		byte[]          attestationCertificate     = null;
		short           attestationType_short      = -1;

		/* Key generate */
		byte[]          uAuthPrivKeyEnc            = null;
		Object[]        keys                       = null;

		/* User Verification */
		byte[][]        rawKeyHandle_bytes         = null;
		Cipher          cipher                     = null;
		ByteArrayOutputStream
		                rawRawkeyhandle            = null;
		ObjectOutputStream
				db                         = null;
		String          response                   = null;

		/* Path */
		byte[]          rawKeyHandleAccessToken    = null;

		try {
			// A missing register tag is answered with status 23 before any key exists, so no
			// cleanup is needed on this return.
			map = UAF1TLVEncoder.decode(new ByteInputStream(Base64.decodeUrl(request)));

			if (map.containsKey(TagsEnum.TAG_UAFV1_REGISTER_CMD.id) == false) {
				response = CommandResponse.encodeRawData(
						new CommandResponse(
								(short)TagsEnum.TAG_UAFV1_REGISTER_CMD_RESPONSE.id,
								(short) 23,
								new UAF1TLV[0]
						)
				);

				onCommandResponse(response);
				return;
			}

			tlv = map.get(TagsEnum.TAG_APPID.id);
			// A missing required tag throws NullPointerException here, which the generic catch
			// below turns into status 17.
			Objects.requireNonNull(tlv);
			appId = tlv.value.toRawData();

			tlv = map.get(TagsEnum.TAG_KEYHANDLE_ACCESS_TOKEN.id);
			Objects.requireNonNull(tlv);
			accessToken = tlv.value.toRawData();

			tlv = map.get(TagsEnum.TAG_USERNAME.id);
			Objects.requireNonNull(tlv);
			username = tlv.value.toRawData();

			tlv = map.get(TagsEnum.TAG_ATTESTATION_TYPE.id);
			Objects.requireNonNull(tlv);
			attestationType = tlv.value.toRawData();

			tlv = map.get(TagsEnum.TAG_FINAL_CHALLENGE.id);
			Objects.requireNonNull(tlv);
			finalChallenge = tlv.value.toRawData();

			// The access token comes first and the app id second; handleSign and
			// handleKeyHandleAuth use the same order, so they derive the same alias prefix.
			rawKeyHandleAccessToken = hashConcat(accessToken, appId);

			// Only the basic-full attestation type is accepted. Any other value gets status 24,
			// and the return happens before keyAliasPrefix is set for this request.
			attestationType_short = (short) UnsignedUtil.read_UAFV1_UINT16(new ByteInputStream(attestationType));
			if (attestationType_short != TagsEnum.TAG_ATTESTATION_BASIC_FULL.id) {
				onCommandResponse(CommandResponse.encodeRawData(new CommandResponse((short) TagsEnum.TAG_UAFV1_REGISTER_CMD_RESPONSE.id, (short) 24, new UAF1TLV[0])));

				return;
			}

			// Set key alias prefix.
			// Key aliases have the following format:
			// base64(authMode) + base64(hashed access token) + "new" or "check"
			keyAliasPrefix = Base64.encodeUrl(new byte[] {(byte)authMode}) +
						 Base64.encodeUrl(rawKeyHandleAccessToken);

			// The same native IV is fetched again when signing, so encryption here and decryption
			// later use matching parameters.
			rawKeyHandleIV = jniFido.getAuthenticatorRawKeyHandleIV();

			// Attestation Key Pair
			attestationPrivateKey  = jniFido.getAttestationPrivateKey();
			attestationCertificate = jniFido.getAttestationCertificate();

			// User Verification Key Pair
			keys = KeyManager.rsaKeyGenerator();

			// keys[0] must be the public key and keys[1] the private key. Any other result gets
			// status 26 and removes the "new" alias.
			if ((keys != null) && (keys.length == 2)) {
				uAuthPubKey       = ((PublicKey) keys[0]).getEncoded();
				uAuthPrivKeyEnc   = ((PrivateKey) keys[1]).getEncoded();
				derPublicKey      = KeyManager.getDERPublicKey(uAuthPubKey);
			} else {
				onCommandResponse(CommandResponse.encodeRawData(new CommandResponse((short) TagsEnum.TAG_UAFV1_REGISTER_CMD_RESPONSE.id, (short) 26, new UAF1TLV[0])));

				deleteNewKey(context);
				return;
			}

			// Build raw key handle
			rawKeyHandle = new RawKeyHandle[1];
			// Single-element arrays let the listener see the handle. When authMode is not 2 the
			// element stays null, and requestUserVerification receives a null payload.
			rawKeyHandle_bytes = new byte[][] {null};

			if (authMode == 2) {
				int sdkInt = Build.VERSION.SDK_INT;
				// checkBiometricAvailable has already sent its own error response, so returning
				// here sends nothing more.
				if (!checkBiometricAvailable(context)) {
					// Since biometric is not available, do not proceed further
					return;
				}

				// Read before the cipher is requested, so it records whether the "new" alias
				// existed before this registration began.
				isNewKey = !KeyManager.keystoreContainsAlias(keyAliasPrefix + "new");
				cipher = KeyManager.keystoreGetEncryptCipher(context, keyAliasPrefix + "new", rawKeyHandleIV, isStartIntent);
				// A crypto object is made only when the call starts the verification intent. It is
				// a BiometricPrompt wrapper on API 28 and above unless the legacy fingerprint API
				// is forced, and a FingerprintManager wrapper otherwise.
				if (isStartIntent) {
					if (sdkInt >= 28 && !AuthenticatorService.isUseLegacyFingerprintApi()) {
						cryptoObject = new BiometricPrompt.CryptoObject(cipher);
					} else {
						cryptoObject = new FingerprintManager.CryptoObject(cipher);
					}
				}

				// The handle holds the hashed access token, the encoded private key, the username
				// and a sign counter starting at 0. Java serialization turns it into the bytes
				// used as the verification payload.
				rawKeyHandle[0] = new RawKeyHandle.Builder()
						.setKhAccessToken(rawKeyHandleAccessToken)
						.setuAuthPrivateKey(uAuthPrivKeyEnc)
						.setUsername(username)
						.setSignCounter(0)
						.create();

				rawRawkeyhandle = new ByteArrayOutputStream();
				db = new ObjectOutputStream(rawRawkeyhandle);

				db.writeObject(rawKeyHandle[0]);
				rawKeyHandle_bytes[0] = rawRawkeyhandle.toByteArray();
			}

			// The listener keeps the key material, attestation data and the original request so
			// registration can be finished after the user verifies.
			requestUserVerification(cryptoObject, rawKeyHandle_bytes[0], authMode,
					new RegisterVerificationListener(this, uAuthPrivKeyEnc, rawKeyHandle, rawKeyHandleAccessToken, username,
							rawKeyHandle_bytes, context, finalChallenge, derPublicKey, attestationPrivateKey,
							attestationCertificate, request));
		} catch (InvalidAlgorithmParameterException e) {
			// The keystore key can no longer be used: drop it and register again without a prompt
			deleteNewKey(context);

			// Clears the crypto object, deletes the "check" alias and resets the invalidated flag.
			// The retry runs with isStartIntent false, so the second pass creates no crypto
			// object.
			cryptoObject = null;
			KeyManager.keystoreDelete(keyAliasPrefix + "check");
			KeyManager.setKeyInvalidated(context, false);
			handleRegister(context, false, request);
		} catch (Exception e) {
			// Any other failure removes the "new" alias and reports status 17.
			deleteNewKey(context);

			onCommandResponse(CommandResponse.encodeRawData(
					new CommandResponse(
							(short)TagsEnum.TAG_UAFV1_REGISTER_CMD_RESPONSE.id,
							(short) 17,
							new UAF1TLV[0]
					)
			));
		}
	}



	/**
	 * Example: first {1,2} and second {3} hash the bytes {1,2,3}; swapping the arguments hashes
	 * {3,1,2} and gives a different digest. Returns null when both arrays are empty or when an
	 * IOException occurs, and a null argument throws NullPointerException to the caller.
	 */
	public static byte[] hashConcat(byte[] first, byte[] second) {
		ByteArrayOutputStream byteArrayOutputStream = null;
		try {
			byte[] hashed;
			byteArrayOutputStream = new ByteArrayOutputStream();
			byteArrayOutputStream.write(first);
			byteArrayOutputStream.write(second);
			byte[] joined = byteArrayOutputStream.toByteArray();
			if (joined.length > 0) {
				hashed = Crypto.hash(joined);
			} else {
				hashed = null;
			}
			return hashed;
		}
		catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		finally {
			if(byteArrayOutputStream != null) {
				try {
					// Closing a ByteArrayOutputStream has no effect; the call only keeps the
					// finally block uniform.
					byteArrayOutputStream.close();
				}catch (IOException e){
					e.printStackTrace();
				}
			}
		}
	}


	public final void handleSign(Context context, boolean isStartIntent, String request) {
		UAF1TLV tlv;
		HashMap<Integer, UAF1TLV> map = null;
		byte[]          appId                      = null;
		byte[]          accessToken                = null;
		byte[]          keyHandle                  = null;
		byte[]          finalChallenge             = null;
		byte[]          rawKeyHandleIV             = null;
		byte[]          rawKeyHandleAccessToken_bytes = null;

		try {
			// Get response's values
			map = UAF1TLVEncoder.decode(new ByteInputStream(Base64.decodeUrl(request)));

			// A missing sign tag is answered with status 18.
			if (map.containsKey(TagsEnum.TAG_UAFV1_SIGN_CMD.id) == false) {
				onCommandResponse(CommandResponse.encodeRawData(
						new CommandResponse(
								(short)TagsEnum.TAG_UAFV1_SIGN_CMD_RESPONSE.id,
								(short) 18,
								new UAF1TLV[0]
						)));
				return;
			}

			tlv = map.get(TagsEnum.TAG_APPID.id);
			Objects.requireNonNull(tlv);
			appId = tlv.value.toRawData();

			tlv = map.get(TagsEnum.TAG_KEYHANDLE_ACCESS_TOKEN.id);
			Objects.requireNonNull(tlv);
			accessToken = tlv.value.toRawData();

			tlv = map.get(TagsEnum.TAG_KEYHANDLE.id);
			Objects.requireNonNull(tlv);
			keyHandle = tlv.value.toRawData();

			tlv = map.get(TagsEnum.TAG_FINAL_CHALLENGE.id);
			Objects.requireNonNull(tlv);
			finalChallenge = tlv.value.toRawData();

			// Uses the same order as registration, so the prefix finds the key created there.
			rawKeyHandleAccessToken_bytes = hashConcat(accessToken, appId);

			// Fetch IV and set key alias prefix
			rawKeyHandleIV = jniFido.getAuthenticatorRawKeyHandleIV();
			keyAliasPrefix = Base64.encodeUrl(new byte[] {(byte)authMode}) +
									Base64.encodeUrl(rawKeyHandleAccessToken_bytes);

			if (authMode == 2) {
				int sdkInt = Build.VERSION.SDK_INT;

				if (!checkBiometricAvailable(context)) {
					// Since biometric is not available, do not proceed further
					return;
				}

				try {
					// Prefers the "new" alias while it still exists and otherwise falls back to
					// "check". An InvalidKeyException is reported as status 37 without a retry.
					Cipher cipher = KeyManager.keystoreGetDecryptCipher(context, KeyManager.keystoreContainsAlias(keyAliasPrefix + "new") ? (keyAliasPrefix + "new") : (keyAliasPrefix + "check"), rawKeyHandleIV, isStartIntent);
					if (isStartIntent) {
						if (sdkInt >= 28 && !AuthenticatorService.isUseLegacyFingerprintApi()) {
							cryptoObject = new BiometricPrompt.CryptoObject(cipher);
						} else {
							cryptoObject = new FingerprintManager.CryptoObject(cipher);
						}
					}
				} catch (InvalidKeyException e) {
					onCommandResponse(CommandResponse.encodeRawData(new CommandResponse((short)TagsEnum.TAG_UAFV1_REGISTER_CMD_RESPONSE.id, (short) 37, new UAF1TLV[0])));
					return;
				}
			}

			// The key handle from the request becomes the verification payload, and the listener
			// carries the challenge, IV and hashed token for the signing step.
			requestUserVerification(cryptoObject, keyHandle, authMode,
					new SignVerificationListener(this, finalChallenge, keyHandle, context, rawKeyHandleIV,
							rawKeyHandleAccessToken_bytes, request));
		} catch (InvalidAlgorithmParameterException e) {
			// A key that fails with InvalidAlgorithmParameterException is reported as status 37;
			// resetAndRetrySign is the separate entry point for trying again.
			onCommandResponse(CommandResponse.encodeRawData(new CommandResponse((short)TagsEnum.TAG_UAFV1_REGISTER_CMD_RESPONSE.id, (short) 37, new UAF1TLV[0])));
		} catch (Exception e) {
			onCommandResponse(CommandResponse.encodeRawData(
					new CommandResponse(
							(short) TagsEnum.TAG_UAFV1_SIGN_CMD_RESPONSE.id,
							(short) 17,
							new UAF1TLV[0]
					)
			));
		}

	}



	// Signing again after the keystore key could no longer be used, without a prompt
	public final void resetAndRetrySign(Context context, String request) {
		// Clears the crypto object and the invalidated flag, then signs with isStartIntent false,
		// so verification proceeds with a null crypto object.
		cryptoObject = null;
		KeyManager.setKeyInvalidated(context, false);
		handleSign(context, false, request);
	}



	public final void deleteNewKey(Context context) {
		// Both the alias prefix and isNewKey come from whatever handler ran last. If
		// keyAliasPrefix is still null, string concatenation produces "nullnew".
		String anyKeyPrefix = keyAliasPrefix + "new";

		KeyManager.keystoreDelete(context, isNewKey, anyKeyPrefix);
	}



	/**
	 * Takes the key handle, token, app id and data to sign directly instead of decoding a TLV
	 * request; the request string is only handed on to the listener. Only the keystore block is
	 * guarded, so exceptions from hashing or the native IV call reach the caller.
	 */
	public final void handleKeyHandleAuth(Context context,
									 byte[] keyHandle,
									 byte[] accessToken,
									 byte[] appId,
									 byte[] signData,
									 String request,
									 boolean isStartIntent) {
		byte[]          rawKeyHandleIV                = null;
		byte[]          rawKeyHandleAccessToken_bytes = null;

		rawKeyHandleAccessToken_bytes = hashConcat(accessToken, appId);

		// Fetch IV and set key alias prefix
		rawKeyHandleIV = jniFido.getAuthenticatorRawKeyHandleIV();
		keyAliasPrefix = Base64.encodeUrl(new byte[] {(byte)authMode}) +
					 Base64.encodeUrl(rawKeyHandleAccessToken_bytes);

		if (authMode == 2) {
			int sdkInt = Build.VERSION.SDK_INT;

			if (!checkBiometricAvailable(context)) {
				// Since biometric is not available, do not proceed further
				return;
			}
			try {
				StringBuilder builder;
				// Same alias choice as handleSign: "new" if present, otherwise "check".
				if (KeyManager.keystoreContainsAlias(keyAliasPrefix + "new")) {
					builder = new StringBuilder();
					builder.append(keyAliasPrefix);
					builder.append("new");
				} else {
					builder = new StringBuilder();
					builder.append(keyAliasPrefix);
					builder.append("check");
				}
				Cipher cipher = KeyManager.keystoreGetDecryptCipher(context, builder.toString(), rawKeyHandleIV, isStartIntent);
				if (isStartIntent) {
					if (sdkInt >= 28 && !AuthenticatorService.isUseLegacyFingerprintApi()) {
						cryptoObject = new BiometricPrompt.CryptoObject(cipher);
					} else {
						cryptoObject = new FingerprintManager.CryptoObject(cipher);
					}
				}
			} catch (InvalidAlgorithmParameterException e) {
				// Both keystore key errors map to status 37, while any other failure in this block
				// maps to status 17.
				onCommandResponse(CommandResponse.encodeRawData(new CommandResponse((short)TagsEnum.TAG_UAFV1_REGISTER_CMD_RESPONSE.id, (short) 37, new UAF1TLV[0])));
				return;
			} catch (InvalidKeyException e) {
				onCommandResponse(CommandResponse.encodeRawData(new CommandResponse((short)TagsEnum.TAG_UAFV1_REGISTER_CMD_RESPONSE.id, (short) 37, new UAF1TLV[0])));
				return;
			} catch (Exception e) {
				onCommandResponse(CommandResponse.encodeRawData(new CommandResponse((short)TagsEnum.TAG_UAFV1_SIGN_CMD_RESPONSE.id, (short) 17, new UAF1TLV[0])));
				return;
			}
		}

		// Besides the key material, the listener also receives the data to sign, the access token
		// and the app id for the PKCS#1 signing step.
		requestUserVerification(cryptoObject, keyHandle, authMode,
				new Pkcs1SignVerificationListener(this, keyHandle, context, rawKeyHandleIV, rawKeyHandleAccessToken_bytes,
						signData, request, accessToken, appId));
	}



	// Authenticating again after the keystore key could no longer be used, without a prompt
	public final void resetAndRetryKeyHandleAuth(Context context,
									 byte[] keyHandle,
									 byte[] accessToken,
									 byte[] appId,
									 byte[] signData,
									 String request) {
		// Same reset as resetAndRetrySign, followed by a second pass with isStartIntent false, so
		// no crypto object is built.
		cryptoObject = null;
		KeyManager.setKeyInvalidated(context, false);
		handleKeyHandleAuth(context, keyHandle, accessToken, appId, signData, request, false);
	}



	/**
	 * On API 28 and above the Biometric helper is used, and the FingerPrint helper below that.
	 * Missing or unavailable hardware gives status 32, and no enrolled biometrics gives status 20.
	 * Hardware is checked before enrollment. A false result means an error response has already
	 * been sent.
	 */
	public final boolean checkBiometricAvailable(Context context) {
		int sdkInt = Build.VERSION.SDK_INT;
		if (sdkInt >= 28) {
			Biometric biometric = new Biometric(context);
			if (biometric.hwUnavailable() || biometric.noHardware()) {
				onCommandResponse(CommandResponse.encodeRawData(new CommandResponse((short) TagsEnum.TAG_UAFV1_REGISTER_CMD_RESPONSE.id, (short) 32, new UAF1TLV[0])));
				return false;
			} else if (biometric.noneEnrolled()) {
				onCommandResponse(CommandResponse.encodeRawData(new CommandResponse((short) TagsEnum.TAG_UAFV1_REGISTER_CMD_RESPONSE.id, (short) 20, new UAF1TLV[0])));
				return false;
			}
			return true;
		} else {
			FingerPrint fingerPrint = new FingerPrint(context);
			if (!fingerPrint.isHardwareDetected()) {
				onCommandResponse(CommandResponse.encodeRawData(new CommandResponse((short) TagsEnum.TAG_UAFV1_REGISTER_CMD_RESPONSE.id, (short) 32, new UAF1TLV[0])));
				return false;
			} else if (!fingerPrint.hasEnrolledFingerprints()) {
				onCommandResponse(CommandResponse.encodeRawData(new CommandResponse((short) TagsEnum.TAG_UAFV1_REGISTER_CMD_RESPONSE.id, (short) 20, new UAF1TLV[0])));
				return false;
			}
			return true;
		}
	}
}
