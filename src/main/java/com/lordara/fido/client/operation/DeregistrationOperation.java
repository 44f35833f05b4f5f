/*
 * Validates a UAF deregistration request, checks the caller's facet, and then drives the ASM
 * exchange through the listener: one GetInfo request, then one Deregister request for each matched
 * authenticator and key pair, sent one at a time. The constructor stores the package, message and
 * listener in static UAFOperation fields, so every operation shares them and a newer operation
 * replaces them. doOperation must run before doASMResponse, because it sets the request that the
 * response handling reads. Every failure is reported through onError with an ErrorCode and an
 * empty message.
 */
package com.lordara.fido.client.operation;

import android.content.Context;
import android.text.TextUtils;

import com.lordara.fido.constant.ErrorCode;
import com.lordara.fido.message.AuthenticatorInfo;
import com.lordara.fido.message.DeregisterAuthenticator;
import com.lordara.fido.message.DeregisterIn;
import com.lordara.fido.message.DeregistrationRequest;
import com.lordara.fido.message.GetInfoOut;
import com.lordara.fido.message.OperationHeader;
import com.lordara.fido.network.HttpTask;
import com.lordara.fido.utils.Base64;
import com.lordara.fido.utils.Logger;
import com.lordara.fido.utils.MessageUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeregistrationOperation extends UAFOperation {
	private static final String TAG = DeregistrationOperation.class.getName();

	/**
	 * Set from the first parsed request in doOperation and read again in doASMResponse; its header
	 * appID may be replaced by the facet ID.
	 */
	public DeregistrationRequest request;
	public String facetId;

	/**
	 * Queue of ASM Deregister messages built from one GetInfo response; the head is sent at once
	 * and each Deregister response sends the next.
	 */
	private final List<String> pendingDeregMessages = new ArrayList<String>();

	/**
	 * Matches a whole string of one or more hexadecimal digits; each half of an AAID split on '#'
	 * is tested against it.
	 */
	public static final Pattern hexPattern = Pattern.compile("^\\p{XDigit}+$");

	/**
	 * Only the context is kept per instance; the other arguments go into static fields shared by
	 * all operations, so a later construction replaces them.
	 */
	public DeregistrationOperation(Context context, String packageName, String message,
								   OnUAFOperationListener onUAFOperationListener) {
		this.mContext = context;
		UAFOperation.mPackageName = packageName;
		UAFOperation.mMessage = message;
		UAFOperation.mOnUAFOperationListener = onUAFOperationListener;
	}

	@Override
	public void doOperation() {
		boolean isValidMessage = true;
		// Only the first request in the message is used; any further entries are ignored.
		DeregistrationRequest[] deregistrationRequests = MessageUtil.getDeregistrationRequest(mMessage);
		if (deregistrationRequests == null || deregistrationRequests.length < 1) {
			UAFOperation.mOnUAFOperationListener.onError(ErrorCode.PROTOCOL_ERROR, "");
			return;
		}
		request = deregistrationRequests[0];

		// Each check below runs only if every earlier one passed, so a later check may dereference
		// what an earlier one tested for null.
		if(request == null){
			isValidMessage = false;
			Logger.d(TAG, "isValidDeregMessage -> deregistrationRequest is null");
		}

		if(isValidMessage){
			OperationHeader operationHeader = request.getHeader();

			if(operationHeader == null){
				isValidMessage = false;
				Logger.d(TAG, "isValidDeregMessage -> header is null");
			}

			if(isValidMessage){
				if(operationHeader.getUpv() == null){
					isValidMessage = false;
					Logger.d(TAG, "isValidDeregMessage -> upv is null");
				}

				if(isValidMessage){
					String serverData = operationHeader.getServerData();
					// serverData is optional: null or empty passes, and otherwise it may hold at
					// most 1536 characters.
					if(!TextUtils.isEmpty(serverData)) {
						if (serverData.length() < 1 || serverData.length() > 1536) {
							isValidMessage = false;
							Logger.d(TAG, "isValidDeregMessage -> serverData.length : " + (serverData.length()));
						}
					}

					if(isValidMessage){
						if(TextUtils.isEmpty(operationHeader.getOp())){
							isValidMessage = false;
							Logger.d(TAG, "isValidDeregMessage -> op is null or 0-length");
						}

						if(isValidMessage){
							String appID = operationHeader.getAppID();
							// appID must be present but may be empty, since an empty appID is
							// later replaced by the facet ID; it may hold at most 512 characters.
							if (appID == null) {
								isValidMessage = false;
								Logger.d(TAG, "isValidDeregMessage -> appID filed is null");
							} else {
								if (appID.length() > 512) {
									isValidMessage = false;
									Logger.d(TAG, "isValidDeregMessage -> appID.length : " + appID.length());
								}
							}

							if(isValidMessage){
								DeregisterAuthenticator[] deregisterAuthenticators = request.getAuthenticators();

								if(deregisterAuthenticators == null || deregisterAuthenticators.length < 1){
									isValidMessage = false;
									Logger.d(TAG, "isValidDeregMessage -> deregisterAuthenticators is null or 0-length");
								}

								if(isValidMessage){
									for(DeregisterAuthenticator deregisterAuthenticator : deregisterAuthenticators){

										String aaid = deregisterAuthenticator.getAaid();
										String keyID = deregisterAuthenticator.getKeyID();

										// An AAID needs nine characters split by '#' into exactly
										// two hex parts: "ABCD#1234" passes, "ABCD#12G4" fails on
										// the G, "ABCDE1234" fails the split count, and
										// "#ABCDEFGH" fails because its empty first part doesn't
										// match.
										if (TextUtils.isEmpty(aaid) || aaid.length() != 9) {
											isValidMessage = false;
											Logger.d(TAG, "isValidDeregMessage -> aaid is null, 0-length or not 9-length");
										} else {
											try {
												String[] splitAaid = aaid.split("#");
												if(splitAaid.length == 2){
													for(String value : splitAaid){
														Matcher hexMatcher = hexPattern.matcher(value);
														if(!hexMatcher.matches()){
															isValidMessage = false;
															Logger.d(TAG, "isValidDeregMessage -> aaid is not pattern");
															break;
														}
													}
												} else {
													isValidMessage = false;
													Logger.d(TAG, "isValidDeregMessage -> aaid is not split");
												}
											} catch (NullPointerException e) {
												isValidMessage = false;
												break;
											}
										}

										if(isValidMessage){
											if(TextUtils.isEmpty(keyID)){
												isValidMessage = false;
												Logger.d(TAG, "isValidDeregMessage -> keyID is null or 0-length");
											} else{
												// A keyID must be unpadded base64url that
												// Base64.decodeUrl accepts; the 32 to 2048 byte
												// range is then checked on the bytes of the encoded
												// string itself.
												if(keyID.endsWith("=")){
													isValidMessage = false;
													Logger.d(TAG, "isValidDeregMessage -> keyID is end with =");
												} else{
													try {
														byte[] decodedKeyID = Base64.decodeUrl(keyID);
													}catch (Exception e){
														isValidMessage = false;
														Logger.d(TAG, "isValidDeregMessage -> keyID is not decoded");
														break;
													}
													byte[] keyIDBytes = keyID.getBytes();
													if(keyIDBytes.length < 32 || keyIDBytes.length > 2048){
														isValidMessage = false;
														Logger.d(TAG, "isValidDeregMessage -> keyID byte length is less 32 or more 2048");
														break;
													}
												}
											}
										}

										// stop at the first invalid authenticator
										if(!isValidMessage){
											break;
										}
									}
								}
							}
						}
					}
				}
			}
		}

		// Any failed structural check ends the operation with PROTOCOL_ERROR before the version or
		// the facet is looked at.
		if(!isValidMessage){
			UAFOperation.mOnUAFOperationListener.onError(ErrorCode.PROTOCOL_ERROR, "");
			return;
		}

		if(!isSupportedVersion(request.getHeader().getUpv())){
			UAFOperation.mOnUAFOperationListener.onError(ErrorCode.UNSUPPORTED_VERSION, "");
			return;
		}

		String appID = request.getHeader().getAppID();
		// An empty facet ID for the calling package stops the operation with UNTRUSTED_FACET_ID.
		facetId = MessageUtil.getFacetID(mContext, mPackageName);

		if (TextUtils.isEmpty(facetId)) {
			UAFOperation.mOnUAFOperationListener.onError(ErrorCode.UNTRUSTED_FACET_ID, "");
			return;
		} else {
			// The facet ID is written back into the header so that the Deregister input built in
			// doASMResponse carries it as the appID.
			if (TextUtils.isEmpty(appID)) {
				appID = facetId;
				request.getHeader().setAppID(appID);

				String getInfo = MessageUtil.getASMGetInfo();
				
				UAFOperation.mOnUAFOperationListener.onASMRequest(REQUEST_CODE_GET_INFO, -1, getInfo);
				return;
			} else {
				// An https appID is fetched first; this call sends no ASM request, and the
				// result goes to the facet listener. A plain http appID is rejected.
				if (appID.startsWith("http")) {
					if (!appID.startsWith("https://")) {
						UAFOperation.mOnUAFOperationListener.onError(ErrorCode.PROTOCOL_ERROR, "");
						return;
					}
					DeregistrationFacetListener deregFacetListener = new DeregistrationFacetListener(this);
					HttpTask httpTask = new HttpTask();
					httpTask.requestGet(appID, deregFacetListener);
					return;
				} else {
					// An appID that doesn't start with "http" goes straight to GetInfo.
					String getInfo = MessageUtil.getASMGetInfo();
					UAFOperation.mOnUAFOperationListener.onASMRequest(REQUEST_CODE_GET_INFO, -1, getInfo);
					return;
				}
			}

		}
	}

	/**
	 * Handles an ASM response: a GetInfo response leads to a Deregister request,
	 * a Deregister response completes the operation.
	 * 
	 * @param requestCode
	 *            : type of the answered ASM request
	 * @param asmResponse
	 *            : ASM response message
	 */
	@Override
	public void doASMResponse(int requestCode, String asmResponse) {
		GetInfoOut getInfoOut = null;

		switch (requestCode) {
		case REQUEST_CODE_DEREGISTER_IN: // Deregister
			// Each Deregister response sends the next queued request; the last one finishes the
			// operation without inspecting its content.
			if (!pendingDeregMessages.isEmpty()) {
				UAFOperation.mOnUAFOperationListener.onASMRequest(REQUEST_CODE_DEREGISTER_IN, -1, pendingDeregMessages.remove(0));
				break;
			}
			UAFOperation.mOnUAFOperationListener.onUAFResponse(null);
			break;
		case REQUEST_CODE_GET_INFO: // GetInfo
			// A GetInfo response that fails to parse, or that lists no authenticators, ends with
			// NO_SUITABLE_AUTHENTICATOR.
			getInfoOut = MessageUtil.getASMGetInfoOut(asmResponse);

			if (getInfoOut == null) {
				UAFOperation.mOnUAFOperationListener.onError(ErrorCode.NO_SUITABLE_AUTHENTICATOR, "");
				return;
			}

			AuthenticatorInfo[] authenticatorInfos = getInfoOut.getAuthenticators();

			if(authenticatorInfos == null || authenticatorInfos.length < 1){
				UAFOperation.mOnUAFOperationListener.onError(ErrorCode.NO_SUITABLE_AUTHENTICATOR, "");
				return;
			}

			// selectKeyID and authenticatorIndex keep only the last match; selectKeyID serves as
			// the "anything matched" test below, while the lists hold every pair.
			short authenticatorIndex = 0;
			String selectKeyID = null;
			String appID = request.getHeader().getAppID();
			DeregisterAuthenticator[] deregisterAuthenticators = request.getAuthenticators();
			List<String> matchedKeyIDs = new ArrayList<String>();
			List<Short> matchedIndexes = new ArrayList<Short>();

			// Every matching pair is collected, and each is deregistered in its own Deregister
			// request.
			for(DeregisterAuthenticator deregisterAuthenticator : deregisterAuthenticators){
				String deregisterAAID = deregisterAuthenticator.getAaid();

				if(TextUtils.isEmpty(deregisterAAID)){
					continue;
				}

				// Each requested authenticator is compared by AAID with every reported one:
				// request A with key k1 and B with k2, reported A at index 0 and B at 1, gives
				// pairs (k1,0) and (k2,1); an AAID reported twice yields two pairs for one key.
				for(AuthenticatorInfo authenticatorInfo : authenticatorInfos){
					String aaid = authenticatorInfo.getAaid();
					if (TextUtils.isEmpty(aaid)) {
						continue;
					} else {
						if (aaid.equals(deregisterAAID)) {
							selectKeyID = deregisterAuthenticator.getKeyID();
							authenticatorIndex = authenticatorInfo.getAuthenticatorIndex();
							matchedKeyIDs.add(selectKeyID);
							matchedIndexes.add(authenticatorIndex);
						}
					}
				}
			}

			// Validation already rejected empty keyIDs, so an empty selectKeyID here means that no
			// AAID matched.
			if(TextUtils.isEmpty(appID) || TextUtils.isEmpty(selectKeyID)){
				UAFOperation.mOnUAFOperationListener.onError(ErrorCode.NO_SUITABLE_AUTHENTICATOR, "");
				return;
			}

			// Clearing first keeps messages left from an earlier GetInfo response from being sent.
			pendingDeregMessages.clear();
			for (int i = 0; i < matchedKeyIDs.size(); i++) {
				DeregisterIn deregisterInput = new DeregisterIn();
				deregisterInput.setAppID(appID);
				deregisterInput.setKeyID(matchedKeyIDs.get(i));

				String deregMessage = MessageUtil.getASMDeregister(matchedIndexes.get(i), deregisterInput);

				// One message that can't be built drops the whole batch with UNKNOWN, so no
				// Deregister request is sent.
				if(TextUtils.isEmpty(deregMessage)){
					pendingDeregMessages.clear();
					UAFOperation.mOnUAFOperationListener.onError(ErrorCode.UNKNOWN, "");
					return;
				}
				pendingDeregMessages.add(deregMessage);
			}

			// At least one pair exists here, so the queue is non-empty; the rest of it is sent
			// from the Deregister branch as responses arrive.
			UAFOperation.mOnUAFOperationListener.onASMRequest(REQUEST_CODE_DEREGISTER_IN, -1, pendingDeregMessages.remove(0));

			break;
		}
	}
}
