package com.lordara.fido.authenticator.process;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lordara.fido.authenticator.db.Database;
import com.lordara.fido.authenticator.db.data.KeyRegistrationData;
import com.lordara.fido.authenticator.tlv.ByteInputStream;
import com.lordara.fido.authenticator.tlv.TagsEnum;
import com.lordara.fido.authenticator.tlv.UAF1TLV;
import com.lordara.fido.authenticator.tlv.UAF1TLVEncoder;
import com.lordara.fido.authenticator.tlv.UnsignedUtil;
import com.lordara.fido.authenticator.tlv.structure.SignCmd;
import com.lordara.fido.constant.StatusCode;
import com.lordara.fido.message.ASMRequest;
import com.lordara.fido.message.ASMResponse;
import com.lordara.fido.message.AuthenticateIn;
import com.lordara.fido.message.AuthenticateOut;
import com.lordara.fido.utils.Base64;
import com.lordara.fido.utils.MessageUtil;

import java.util.HashMap;

/**
 * Signs the final challenge with a registered key: finds the key handle of the first known key ID
 * of the app and sends a Sign command; answers the assertion.
 */
public class ASMAuthenticate extends ASM implements StatusCode {

	public ASMAuthenticate(Context context, int operation, ASMRequest request, ASMProcessListener listener) {
		super(context, request, listener);
		this.operationType = operation;
	}

	@Override
	public void process() {
		AuthenticateIn authenticateIn = MessageUtil.getASMAuthenticateIn(request.getArgs());
		if (authenticateIn == null || TextUtils.isEmpty(authenticateIn.getAppID())
				|| TextUtils.isEmpty(authenticateIn.getFinalChallenge())
				|| authenticateIn.getKeyIDs() == null || authenticateIn.getKeyIDs().length < 1) {
			listener.onASMResponse(MessageUtil.getASMResponse((short) 2));
			return;
		}

		byte[] appIdBytes = authenticateIn.getAppID().getBytes();
		String appID = Base64.encodeUrl(appIdBytes);
		KeyRegistrationData registration = null;
		for (String keyID : authenticateIn.getKeyIDs()) {
			KeyRegistrationData data = Database.getInstance(context.getApplicationContext()).select(keyID);
			if (data != null && appID.equals(data.getAppID())) {
				registration = data;
				break;
			}
		}
		if (registration == null) {
			listener.onASMResponse(MessageUtil.getASMResponse((short) 2));
			return;
		}

		byte[] appIDHash = deriveKey(appIdBytes);
		if (appIDHash == null) {
			listener.onASMResponse(MessageUtil.getASMResponse((short) 2));
			return;
		}

		try {
			SignCmd signCmd = new SignCmd((byte) 1, appIdBytes, authenticateIn.getFinalChallenge().getBytes(), appIDHash,
					null, Base64.decodeUrl(registration.getKeyHandle()));
			runCommand(context, this.callback, Base64.encodeUrl(signCmd.toRawData()));
		} catch (Exception e) {
			listener.onASMResponse(MessageUtil.getASMResponse((short) 1));
		}
	}

	@Override
	public void requestUserVerification(Object callbackData, byte[] challenge, int minComplexity, ASMProcessListener.UserVerification userVerification) {
		listener.onUserVerification(callbackData, challenge, minComplexity, userVerification);
	}

	@Override
	public void onCommandResponse(String resp) {
		ASMResponse asmResponse = new ASMResponse();
		if (!TextUtils.isEmpty(resp)) {
			try {
				HashMap<Integer, UAF1TLV> map = UAF1TLVEncoder.decode(new ByteInputStream(Base64.decodeUrl(resp)));
				byte[] rawData = map.get(TagsEnum.TAG_STATUS_CODE.id).value.toRawData();
				short statusCode = (short) UnsignedUtil.read_UAFV1_UINT16(new ByteInputStream(rawData));
				asmResponse.setStatusCode(statusCode);

				if (statusCode == 0) {
					byte[] assertion = map.get(TagsEnum.TAG_AUTHENTICATOR_ASSERTION.id).value.toRawData();
					AuthenticateOut authenticateOut = new AuthenticateOut();
					authenticateOut.setAssertion(Base64.encodeUrl(assertion));
					authenticateOut.setAssertionScheme("UAFV1TLV");
					asmResponse.setResponseData(authenticateOut);
				}
			} catch (Exception e) {
				asmResponse.setStatusCode((short) 1);
			}
		} else {
			asmResponse.setStatusCode((short) 1);
		}

		listener.onASMResponse(new Gson().toJson(asmResponse));
	}
}
