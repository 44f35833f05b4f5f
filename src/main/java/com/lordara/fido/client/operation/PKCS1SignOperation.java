/*
 * Validates a UAF authentication request, checks its appID against the caller's facet, and then
 * runs three ASM steps through the listener. GetInfo picks an authenticator whose AAID the policy
 * accepts and doesn't disallow. GetRegistrations collects the key IDs registered for the request
 * appID that the policy admits. Those keys then go into a PKCS1Sign request with SHA256withRSA
 * over a final challenge built from the appID, the challenge, the facet ID and the channel
 * binding. The request, the chosen authenticator index and the facet ID carry state between
 * callbacks, while the package, message and listener live in static fields shared with other
 * operations. The last step parses the sign response and reports UNKNOWN if it can't be parsed.
 */
package com.lordara.fido.client.operation;

import android.content.Context;
import android.text.TextUtils;

import com.lordara.fido.constant.ErrorCode;
import com.lordara.fido.message.AppRegistration;
import com.lordara.fido.message.AuthenticationRequest;
import com.lordara.fido.message.AuthenticatorInfo;
import com.lordara.fido.message.ChannelBinding;
import com.lordara.fido.message.GetInfoOut;
import com.lordara.fido.message.GetRegistrationsOut;
import com.lordara.fido.message.MatchCriteria;
import com.lordara.fido.message.OperationHeader;
import com.lordara.fido.message.PKCS1SignIn;
import com.lordara.fido.message.PKCS1SignOut;
import com.lordara.fido.message.Policy;
import com.lordara.fido.network.HttpTask;
import com.lordara.fido.utils.Base64;
import com.lordara.fido.utils.Logger;
import com.lordara.fido.utils.MessageUtil;

import java.util.ArrayList;

public class PKCS1SignOperation extends UAFOperation {
	private static final String TAG = PKCS1SignOperation.class.getName();

	/**
	 * Set in doOperation and read in every ASM step; an empty header appID is replaced by the
	 * facet ID before any ASM request is sent.
	 */
	public AuthenticationRequest authenticationRequest;
	/**
	 * Chosen in the GetInfo step and reused for the GetRegistrations and PKCS1Sign requests, so
	 * both go to the same authenticator.
	 */
	public short authenticatorIndex;
	/**
	 * Computed in doOperation and later mixed into the final challenge together with the appID.
	 */
	public String facetId;

	/**
	 * Raw channel binding string from the caller, turned into a ChannelBinding only when the sign
	 * request is built.
	 */
	public final String channelBinding;
	
	/**
	 * Only the context and channel binding are kept per instance; the other arguments go into
	 * static fields shared by all operations.
	 */
	public PKCS1SignOperation(Context context, String packageName, String message, String channelBinding, OnUAFOperationListener onUAFOperationListener) {
		this.mContext = context;
		UAFOperation.mPackageName = packageName;
		UAFOperation.mMessage = message;
		this.channelBinding = channelBinding;
		UAFOperation.mOnUAFOperationListener = onUAFOperationListener;
	}
	
	@Override
	public void doOperation() {
		// Only the first request in the message is used.
		AuthenticationRequest[] authenticationRequests = MessageUtil.getAuthenticationRequest(mMessage);
		if (authenticationRequests == null || authenticationRequests.length < 1) {
            UAFOperation.mOnUAFOperationListener.onError(ErrorCode.PROTOCOL_ERROR, "");
            return;
        }
	    authenticationRequest = authenticationRequests[0];
	    
	    boolean isValidMessage = true;

        if(authenticationRequest == null){
            isValidMessage = false;
            Logger.d(TAG, "isValidMessage -> authenticationRequest is null");
        }
        
        if(isValidMessage){
            OperationHeader operationHeader = authenticationRequest.getHeader();

            if(operationHeader == null){
                isValidMessage = false;
                Logger.d(TAG, "isValidMessage -> header is null");
            }

            if(isValidMessage){
                if(operationHeader.getUpv() == null){
                    isValidMessage = false;
                    Logger.d(TAG, "isValidMessage -> upv is null");
                }

                if(isValidMessage){
                    String appID = operationHeader.getAppID();
                    // A null appID is only logged and still passes; TextUtils.isEmpty treats it as
                    // empty later, so the facet ID replaces it.
                    if (appID == null) {
                        Logger.d(TAG, "isValidMessage -> appID filed is null");
                    } else {
                        if (appID.length() > 512) {
                            isValidMessage = false;
                            Logger.d(TAG, "isValidMessage -> appID.length : " + appID.length());
                        }
                    }
                
	                if(isValidMessage){
	                    String serverData = operationHeader.getServerData();
	                    // serverData is optional: null or empty passes, and otherwise it may hold
	                    // at most 1536 characters.
	                    if(!TextUtils.isEmpty(serverData)) {
	                        if (serverData.length() < 1 || serverData.length() > 1536) {
	                            isValidMessage = false;
	                            Logger.d(TAG, "isValidMessage -> serverData.length : " + (serverData.length()));
	                        }
	                    }
	
	                    if(isValidMessage){
	                        if(TextUtils.isEmpty(operationHeader.getOp())){
	                            isValidMessage = false;
	                            Logger.d(TAG, "isValidMessage -> op is null or 0-length");
	                        }
	                        
	                        if(isValidMessage){
	                            String challenge = authenticationRequest.getChallenge();
	                            if(TextUtils.isEmpty(challenge)){
	                                isValidMessage = false;
	                                Logger.d(TAG, "isValidMessage -> challenge is null or 0-length");
	                            } else {
	                                // The challenge length is counted on the bytes of the string
	                                // as given, from 8 to 64 inclusive; a 7-byte challenge fails
	                                // through the flag, while an in-range one that doesn't decode
	                                // as base64url returns PROTOCOL_ERROR at once.
	                                byte[] challengeBytes = challenge.getBytes();
	                                if(challengeBytes.length >= 8 && challengeBytes.length <= 64){
	                                    try {
	                                        byte[] decodedChallenge = Base64.decodeUrl(challenge);
	                                    }catch (Exception e){
	                                        Logger.d(TAG, "isValidMessage -> challene is not base64url.");
	    
	                                        UAFOperation.mOnUAFOperationListener.onError(ErrorCode.PROTOCOL_ERROR, "");
	                                        return;
	                                    }
	                                }else{
	                                    isValidMessage = false;
	                                    Logger.d(TAG, "isValidMessage -> challenge byte legnth is " + challengeBytes.length);
	                                }
	                            }
	                            
	                            if(isValidMessage){
	                                Policy policy = authenticationRequest.getPolicy();
	                                
	                                if(policy == null){
	                                    isValidMessage = false;
	                                    Logger.d(TAG, "isValidMessage -> policy is null.");
	                                } else {
	                                    // The policy needs a non-empty accepted array in which at
	                                    // least one MatchCriteria lists an AAID; the break leaves
	                                    // only the inner loop, and the outer loop can't clear the
	                                    // flag again.
	                                    MatchCriteria[][] accepted = policy.getAccepted();
	                                    
	                                    if(accepted == null){
	                                        isValidMessage = false;
	                                        Logger.d(TAG, "isValidMessage -> accepted is null.");
	                                    } else {
	                                        if(accepted.length < 1){
	                                            isValidMessage = false;
	                                            Logger.d(TAG, "isValidMessage -> accepted is not double array.");
	                                        } else {
	                                            boolean acceptedAaidIsEmpty = true;
	                                            for(MatchCriteria[] arrayMatchCriteria : accepted){
	                                                for(MatchCriteria matchCriteria : arrayMatchCriteria){
	                                                    String[] acceptedAAIDs = matchCriteria.getAaid();
	                                                    if(acceptedAAIDs != null && acceptedAAIDs.length > 0){
	                                                        acceptedAaidIsEmpty = false;
	                                                        break;
	                                                    }
	                                                }
	                                            }	                                
	                                            
	                                            if(acceptedAaidIsEmpty){
	                                                isValidMessage = false;
	                                                Logger.d(TAG, "isValidMessage -> accepted.aaid is not exist.");
	                                            }
	                                        }
	                                    }
	
	                                }
	                            }
	                        }
                        }
                    }
                }
            }
        }        	

	    if(!isValidMessage){
	        UAFOperation.mOnUAFOperationListener.onError(ErrorCode.PROTOCOL_ERROR, "");
			return;
	    }
	    
		// The version is checked only after the message passed every structural check, so a
		// malformed message reports PROTOCOL_ERROR rather than UNSUPPORTED_VERSION.
		if(!isSupportedVersion(authenticationRequest.getHeader().getUpv())){
			Logger.d(TAG, "doOperation -> upv is not supported");
			UAFOperation.mOnUAFOperationListener.onError(ErrorCode.UNSUPPORTED_VERSION, "");
			return;
		}

		String appID = authenticationRequest.getHeader().getAppID();
		facetId = MessageUtil.getFacetID(mContext, mPackageName);

		if (TextUtils.isEmpty(facetId)) {
			UAFOperation.mOnUAFOperationListener.onError(ErrorCode.UNTRUSTED_FACET_ID, "");
			return;
		} else {
			// The facet ID is stored as the appID so that the registration filter and the final
			// challenge later use it.
			if (TextUtils.isEmpty(appID)) {
				appID = facetId;
				authenticationRequest.getHeader().setAppID(appID);

				String getInfo = MessageUtil.getASMGetInfo();
				UAFOperation.mOnUAFOperationListener.onASMRequest(REQUEST_CODE_GET_INFO, -1, getInfo);
				return;
			} else {
				// An https appID is fetched first; this call sends no ASM request, and the
				// result goes to the facet listener.
				if (appID.startsWith("https://")) {
					PKCS1SignFacetListener asmFacetListener = new PKCS1SignFacetListener(this);
                  	HttpTask httpTask = new HttpTask();
                    httpTask.requestGet(appID, asmFacetListener);
                    
                    return;
				} else {
					// An appID that isn't https must equal the facet ID exactly, otherwise the
					// request is refused with UNTRUSTED_FACET_ID.
					if (!appID.equals(facetId)) {
						UAFOperation.mOnUAFOperationListener.onError(ErrorCode.UNTRUSTED_FACET_ID, "");
						return;
					}
					String getInfo = MessageUtil.getASMGetInfo();
					UAFOperation.mOnUAFOperationListener.onASMRequest(REQUEST_CODE_GET_INFO, -1, getInfo);
					return;
				}
			}
		}	
	}

	@Override
	public void doASMResponse(int requestCode, String asmResponse) {
		// Each case uses its own subset of these locals, one set per ASM step.
		GetInfoOut getInfoOut = null;
		AuthenticatorInfo[] authenticatorInfos = null;
		GetRegistrationsOut registrations = null;
		AppRegistration[] appRegistrations = null;
		PKCS1SignOut sign = null;

		switch (requestCode) {
		case REQUEST_CODE_GET_INFO: // GetInfo
			getInfoOut = MessageUtil.getASMGetInfoOut(asmResponse);

			if (getInfoOut == null) {
				UAFOperation.mOnUAFOperationListener.onError(ErrorCode.NO_SUITABLE_AUTHENTICATOR, "");
				return;
			}

			authenticatorInfos = getInfoOut.getAuthenticators();
			
			if(authenticatorInfos == null || authenticatorInfos.length < 1){
				UAFOperation.mOnUAFOperationListener.onError(ErrorCode.NO_SUITABLE_AUTHENTICATOR, "");
				return;
			}
			
			ArrayList<AuthenticatorInfo> selectedAuthenticatorInfos = new ArrayList<AuthenticatorInfo>();
			// doOperation already checked that the policy and its accepted array are non-null,
			// which these dereferences rely on.
			Policy policy = authenticationRequest.getPolicy();
			MatchCriteria[][] accepted = policy.getAccepted();
			MatchCriteria[] disallowed = policy.getDisallowed();
			
			// Authenticators with an empty AAID are skipped because neither the disallowed nor the
			// accepted lists can match them.
			for(AuthenticatorInfo authenticatorInfo : authenticatorInfos){
				String aaid = authenticatorInfo.getAaid();
				
				if(TextUtils.isEmpty(aaid)){
					continue;
				}
				
				// An authenticator whose AAID is disallowed is skipped.
				if(disallowed != null && disallowed.length > 0){
					boolean isFound = false;
					
					for(MatchCriteria disallowedMatchCriteria : disallowed){
						String[] disallowedAaids = disallowedMatchCriteria.getAaid();
						
						if(disallowedAaids == null || disallowedAaids.length < 1){
							continue;
						} else {
							for(String disallowedAaid : disallowedAaids){
								if(TextUtils.isEmpty(disallowedAaid)){
									continue;
								} else {
									if(aaid.equals(disallowedAaid)){
										isFound = true;
									}
								}
							}
						}
					}
					
					if(isFound){
						continue;
					}
				}
					// Otherwise an authenticator is selected if its AAID appears
					// in any accepted set, and it is added at most once.
					for(MatchCriteria[] arrayMatchCriteria : accepted){
						boolean isFound = false;
	
						for(MatchCriteria acceptedMatchCriteria : arrayMatchCriteria){
							String[] acceptedAaids = acceptedMatchCriteria.getAaid();
							
							if(acceptedAaids == null || acceptedAaids.length < 1){
								continue;
							} else {
								for(String acceptedAaid : acceptedAaids){
									if(TextUtils.isEmpty(acceptedAaid)){
										continue;
									} else {
										if(aaid.equals(acceptedAaid)){
											isFound = true;
										}
									}
								}
							}
						}
						
						if(isFound){
							selectedAuthenticatorInfos.add(authenticatorInfo);
							break;
						} else {
							continue;
						}
					}
			}
			
			if(selectedAuthenticatorInfos.size() < 1){
				UAFOperation.mOnUAFOperationListener.onError(ErrorCode.NO_SUITABLE_AUTHENTICATOR, "");
				return;
			}
			
			// Only the first selected authenticator is used, in the order GetInfo reported them.
			authenticatorIndex = selectedAuthenticatorInfos.get(0).getAuthenticatorIndex();
			
			String asmRegistrations = MessageUtil.getASMGetRegistrations(authenticatorIndex);
			UAFOperation.mOnUAFOperationListener.onASMRequest(REQUEST_CODE_GET_REGISTRATIONS, -1, asmRegistrations);
			break;
		// This step needs authenticatorIndex from the GetInfo step, since the sign request goes to
		// that authenticator.
		case REQUEST_CODE_GET_REGISTRATIONS: // GetRegistrations
			registrations = MessageUtil.getASMGetRegistrationsOut(asmResponse);
			
			if(registrations == null){
				UAFOperation.mOnUAFOperationListener.onError(ErrorCode.NO_SUITABLE_AUTHENTICATOR, "");
				return;
			}
			
			appRegistrations = registrations.getAppRegs();
			
			if(appRegistrations == null || appRegistrations.length < 1){
				UAFOperation.mOnUAFOperationListener.onError(ErrorCode.NO_SUITABLE_AUTHENTICATOR, "");
				return;
			}
			
			ArrayList<String> keyIdList = new ArrayList<String>();
			// A key ID is kept only if its registration's appID equals the request appID and it
			// appears in an accepted criterion's keyIDs, or that criterion lists no keyIDs.
			MatchCriteria[][] matchCriterias = authenticationRequest.getPolicy().getAccepted();
			// After doOperation this appID is never empty, so a registration matches only when its
			// appID is exactly equal to it.
			String requestAppID = authenticationRequest.getHeader().getAppID();
			
			for(AppRegistration appRegistration : appRegistrations){
				String appID = appRegistration.getAppID();
				
				if(TextUtils.isEmpty(appID)){
					continue;
				} else {
					if(!requestAppID.equals(appID)){
						continue;
					}
				}
				
				String[] appKeyIDs = appRegistration.getKeyIDs();
				
				if(appKeyIDs == null || appKeyIDs.length < 1){
					continue;
				}
				
				// Criteria from every accepted set are applied, not only those that selected the
				// authenticator by AAID.
				for(MatchCriteria[] arrayMatchCriteria : matchCriterias){
					for(MatchCriteria matchCriteria : arrayMatchCriteria){
						String[] registrationKeyIDs = matchCriteria.getKeyIDs();
						
						// A criterion without keyIDs admits all of the registration's non-empty
						// keys, each added at most once; a criterion with keyIDs adds each match
						// without a contains check, so two criteria both listing k1 add k1 twice.
						if(registrationKeyIDs == null || registrationKeyIDs.length < 1){
							for(String appKeyID : appKeyIDs){
								if(!TextUtils.isEmpty(appKeyID) && !keyIdList.contains(appKeyID)){
									keyIdList.add(appKeyID);
								}
							}
						} else {
							for(String appKeyID : appKeyIDs){
								if(TextUtils.isEmpty(appKeyID)){
									continue;
								} else {
									for(String registrationKeyID : registrationKeyIDs){
										if(TextUtils.isEmpty(registrationKeyID)){
											continue;
										} else {
											if(registrationKeyID.equals(appKeyID)){
												keyIdList.add(appKeyID);
											}
										}
									}
								}								
							}
						}
					}
				}
			}

			// Without any admitted key there is nothing to sign with, so the operation ends with
			// NO_SUITABLE_AUTHENTICATOR.
			if(keyIdList.size() < 1){
				UAFOperation.mOnUAFOperationListener.onError(ErrorCode.NO_SUITABLE_AUTHENTICATOR, "");
				return;
			}

			// The list becomes an array because PKCS1SignIn takes the key IDs as String[].
			String[] keyIDs = new String[keyIdList.size()];
			keyIdList.toArray(keyIDs);

			String connectTimeChallenge = authenticationRequest.getChallenge();
			
			ChannelBinding channelBinding = MessageUtil.getChannelBinding(this.channelBinding);
		
			// The final challenge combines the request appID, the server challenge, the facet ID
			// from doOperation and the parsed channel binding.
			String finalChallengeParams = MessageUtil.getFinalChallengeParams(requestAppID, connectTimeChallenge, facetId, channelBinding);
			
			PKCS1SignIn pkcs1SignInput = new PKCS1SignIn();
			pkcs1SignInput.setAppID(requestAppID);
			pkcs1SignInput.setKeyIDs(keyIDs);
			pkcs1SignInput.setFinalChallenge(finalChallengeParams);
			// The signature algorithm is fixed here and not taken from the request.
			pkcs1SignInput.setSignatureAlgorithm("SHA256withRSA");
			
			String signMessage = MessageUtil.getASMPKCS1Sign(authenticatorIndex, pkcs1SignInput);
			
			// An empty sign message ends with UNKNOWN; otherwise the request carries a user-verify
			// value from the header extensions, where the other ASM requests pass -1.
			if(TextUtils.isEmpty(signMessage)){
				UAFOperation.mOnUAFOperationListener.onError(ErrorCode.UNKNOWN, "");
			} else {
				UAFOperation.mOnUAFOperationListener.onASMRequest(REQUEST_CODE_PKCS1SIGN_IN, getUserVerifyFromExtension(authenticationRequest.getHeader().getExts()), signMessage);
			}

			break;
		case REQUEST_CODE_PKCS1SIGN_IN: // PKCS1Sign
			// A sign response that can't be parsed reports UNKNOWN; otherwise the assertion and
			// its scheme are read from it.
			sign = MessageUtil.getASMPKCS1SignOut(asmResponse);
			
			if(sign == null){
				UAFOperation.mOnUAFOperationListener.onError(ErrorCode.UNKNOWN, "");
				return;
			}
			
			String assertion = sign.getAssertion();
			String scheme = sign.getAssertionScheme();
			break;
		}
		
	}

}
