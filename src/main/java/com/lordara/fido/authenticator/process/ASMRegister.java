/*
 * Registers a new key for an app. process checks the parsed RegisterIn, then builds a RegisterCmd
 * from the app ID, final challenge, username, attestation type and derived app ID key, and runs it
 * with this.callback. The reply reaches onCommandResponse, which reads the TLV status and saves
 * the key ID, key handle, app ID and caller ID to the Database. It then returns the authenticator
 * assertion as JSON. The appIdBytes field carries the app ID from process to onCommandResponse, so
 * the response must follow a process call on the same instance.
 */
package com.lordara.fido.authenticator.process;

import android.content.Context;
import android.text.TextUtils;

import com.lordara.fido.authenticator.db.Database;
import com.lordara.fido.authenticator.db.data.KeyRegistrationData;
import com.lordara.fido.authenticator.tlv.ByteInputStream;
import com.lordara.fido.authenticator.tlv.TagsEnum;
import com.lordara.fido.authenticator.tlv.UAF1TLV;
import com.lordara.fido.authenticator.tlv.UAF1TLVEncoder;
import com.lordara.fido.authenticator.tlv.UnsignedUtil;
import com.lordara.fido.authenticator.tlv.structure.RegisterCmd;
import com.lordara.fido.constant.StatusCode;
import com.lordara.fido.message.ASMRequest;
import com.lordara.fido.message.ASMResponse;
import com.lordara.fido.message.RegisterIn;
import com.lordara.fido.message.RegisterOut;
import com.lordara.fido.utils.Base64;
import com.lordara.fido.utils.MessageUtil;
import com.google.gson.Gson;

import java.util.HashMap;

public class ASMRegister extends ASM implements StatusCode {
	
	/**
	 * Set in process and read in onCommandResponse to record which app the new key belongs to.
	 */
	public byte[] appIdBytes;

	public ASMRegister(Context context, int operation, ASMRequest request, ASMProcessListener listener) {
		super(context, request, listener);
		this.operationType = operation;
	}
	
	@Override
	public void process() {
		RegisterIn registerIn = MessageUtil.getASMRegisterIn(request.getArgs());
		if (registerIn == null) {
			listener.onASMResponse(MessageUtil.getASMResponse((short) 2));
			return;
		}
		
		String appID = registerIn.getAppID();
		String username = registerIn.getUsername();
		short attestationType = registerIn.getAttestationType();
		String finalChallenge = registerIn.getFinalChallenge();
		
		// The attestation type is not checked here and goes into the command as given.
		if (TextUtils.isEmpty(appID) || TextUtils.isEmpty(username) || TextUtils.isEmpty(finalChallenge)) {
			listener.onASMResponse(MessageUtil.getASMResponse((short) 2));
			return;
		}
		
		appIdBytes = appID.getBytes();
		
		byte[] appIDHash = deriveKey(appIdBytes);
		
		// Only null is rejected here; ASMPKCS1Sign also rejects an empty result.
		if (appIDHash == null) {
			listener.onASMResponse(MessageUtil.getASMResponse((short) 2));
			return;
		}
		
		try {
			// The challenge and username strings are converted with the platform default charset.
			RegisterCmd registerCmd = new RegisterCmd((byte) 1, appIdBytes, finalChallenge.getBytes(), username.getBytes(), attestationType, appIDHash);
			
			runCommand(context, this.callback, Base64.encodeUrl(registerCmd.toRawData()));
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
				
				// If a tag is missing, map.get returns null and the dereference throws, which the
				// catch turns into status code 1.
				byte[] rawData = map.get(TagsEnum.TAG_STATUS_CODE.id).value.toRawData();
				short statusCode = (short)UnsignedUtil.read_UAFV1_UINT16(new ByteInputStream(rawData));
				
				asmResponse.setStatusCode(statusCode);
				
				if (statusCode == 0) {
					byte[] keyID = map.get(TagsEnum.TAG_KEYID.id).value.toRawData();
					byte[] keyHandle = map.get(TagsEnum.TAG_KEYHANDLE.id).value.toRawData();
					
					KeyRegistrationData keyRegistrationData = new KeyRegistrationData();
					// All four values are stored URL-safe Base64 encoded, the form in which
					// ASMGetRegistrations and ASMPKCS1Sign read them back.
					keyRegistrationData.setKeyID(Base64.encodeUrl(keyID));
					keyRegistrationData.setKeyHandle(Base64.encodeUrl(keyHandle));
					keyRegistrationData.setAppID(Base64.encodeUrl(appIdBytes));
					keyRegistrationData.setCallerID(Base64.encodeUrl(getCallerId()));
					
					boolean isInsert = Database.getInstance(context.getApplicationContext()).insert(keyRegistrationData);
					
					// The assertion is returned only after the registration row is saved. A failed
					// insert gives status code 4 with no response data.
					if (isInsert) {
						byte[] assertion = map.get(TagsEnum.TAG_AUTHENTICATOR_ASSERTION.id).value.toRawData();
						
						RegisterOut registerOut = new RegisterOut();
						registerOut.setAssertion(Base64.encodeUrl(assertion));
						registerOut.setAssertionScheme("UAFV1TLV");
						
						asmResponse.setResponseData(registerOut);
					} else {
						asmResponse.setStatusCode((short) 4);
					}
				}
			} catch (Exception e) {
				asmResponse.setStatusCode((short) 1);
			}
		} else {
			// An empty reply is reported as status code 1.
			asmResponse.setStatusCode((short) 1);
		}
		
		Gson gson = new Gson();
	    String json = gson.toJson(asmResponse);
	        
		listener.onASMResponse(json);
	}

}
