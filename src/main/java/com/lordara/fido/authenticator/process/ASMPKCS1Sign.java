/*
 * Signs a challenge with a previously registered key. process checks the parsed PKCS1SignIn
 * arguments, looks up the first key ID in the Database and confirms the stored record belongs to
 * the requested app ID. It then calls sign with the decoded key handle and this.callback. User
 * verification requests raised during signing go to the listener, and the result arrives in
 * onPKCS1SignResponse, which turns it into a JSON ASMResponse. Each validation failure answers
 * with status code 2 and returns without signing.
 */
package com.lordara.fido.authenticator.process;

import android.content.Context;
import android.text.TextUtils;

import com.lordara.fido.authenticator.db.Database;
import com.lordara.fido.authenticator.db.data.KeyRegistrationData;
import com.lordara.fido.constant.StatusCode;
import com.lordara.fido.message.ASMRequest;
import com.lordara.fido.message.ASMResponse;
import com.lordara.fido.message.PKCS1SignIn;
import com.lordara.fido.message.PKCS1SignOut;
import com.lordara.fido.utils.Base64;
import com.lordara.fido.utils.MessageUtil;
import com.google.gson.Gson;

public class ASMPKCS1Sign extends ASM implements StatusCode {

	public ASMPKCS1Sign(Context context, int operation, ASMRequest request, ASMProcessListener listener) {
		super(context, request, listener);
		this.operationType = operation;
	}

	@Override
	public void process() {
		
		PKCS1SignIn pkcs1SignIn = MessageUtil.getASMPKCS1SignIn(request.getArgs());
		if (pkcs1SignIn == null) {
			listener.onASMResponse(MessageUtil.getASMResponse((short) 2));
			return;
		}
		
		String appID = pkcs1SignIn.getAppID();
		String[] keyIDs = pkcs1SignIn.getKeyIDs();
		String finalChallenge = pkcs1SignIn.getFinalChallenge();
		String signatureAlgorithm = pkcs1SignIn.getSignatureAlgorithm();
		
		// appID is only null-checked here, so an empty string passes; keyIDs must hold at least
		// one element.
		if (appID == null || keyIDs == null || keyIDs.length < 1 || TextUtils.isEmpty(finalChallenge) || TextUtils.isEmpty(signatureAlgorithm)) {
			listener.onASMResponse(MessageUtil.getASMResponse((short) 2));
			return;
		}
		
		// Only the first key ID is used, and any others are ignored.
		String keyID = keyIDs[0];
		
		if (TextUtils.isEmpty(keyID)) {
			listener.onASMResponse(MessageUtil.getASMResponse((short) 2));
			return;
		}
		
		byte[] appIDHash = deriveKey(appID.getBytes());
		
		if (appIDHash == null || appIDHash.length < 1) {
			listener.onASMResponse(MessageUtil.getASMResponse((short) 2));
			return;
		}
		
		KeyRegistrationData keyRegistrationData = Database.getInstance(context.getApplicationContext()).select(keyID);
		
		if (keyRegistrationData == null) {
			listener.onASMResponse(MessageUtil.getASMResponse((short) 2));
			return;
		}
		
		// The stored app ID is the URL-safe Base64 of the app ID bytes, as ASMRegister writes it,
		// so the requested app ID is encoded the same way before comparing.
		if (!Base64.encodeUrl(appID.getBytes()).equals(keyRegistrationData.getAppID())) {
			listener.onASMResponse(MessageUtil.getASMResponse((short) 2));
			return;
		}
		
		String keyHandle = keyRegistrationData.getKeyHandle();
		
		if (TextUtils.isEmpty(keyHandle)) {
			listener.onASMResponse(MessageUtil.getASMResponse((short) 2));
			return;
		}
		
		try {
			// Signing continues asynchronously through this.callback. An exception thrown while
			// starting it gives status code 1.
			sign(context, Base64.decodeUrl(keyHandle), appIDHash, appID.getBytes(), Base64.decodeUrl(finalChallenge), signatureAlgorithm, this.callback);
		} catch (Exception e) {
			listener.onASMResponse(MessageUtil.getASMResponse((short) 1));
		}
	}
	
	@Override
	public void requestUserVerification(Object callbackData, byte[] challenge, int minComplexity, ASMProcessListener.UserVerification userVerification) {
		listener.onUserVerification(callbackData, challenge, minComplexity, userVerification);
	}
	
	@Override
	public void onPKCS1SignResponse(short statusCode, byte[] assertion) {
		ASMResponse asmResponse = new ASMResponse();
		asmResponse.setStatusCode(statusCode);
		
		// The assertion is attached only when it is non-empty, so an error status is sent without
		// response data.
		if (assertion != null && assertion.length > 0) {
			PKCS1SignOut pkcs1SignOut = new PKCS1SignOut();
			pkcs1SignOut.setAssertion(Base64.encodeUrl(assertion));
			
			asmResponse.setResponseData(pkcs1SignOut);
		}
		
		Gson gson = new Gson();
	    String json = gson.toJson(asmResponse);
	        
		listener.onASMResponse(json);
	}
}
