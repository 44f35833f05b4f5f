/*
 * Runs a UAF registration as a chain of callbacks instead of blocking calls. doOperation parses
 * and checks the server's registration request and the caller's facet ID, then asks the listener
 * to send a GetInfo request to the ASM, or first fetches trusted facets over HTTPS through
 * RegistrationFacetListener, which sends the same GetInfo request. The caller passes each ASM
 * reply back through doASMResponse with the request code it was sent with. The GetInfo reply picks
 * an authenticator by the policy and produces a Register request. The Register reply completes the
 * RegistrationResponse built in the previous step and delivers the UAF response, so the steps must
 * arrive in that order.
 */
package com.lordara.fido.client.operation;

import android.content.Context;
import android.text.TextUtils;

import com.lordara.fido.constant.ErrorCode;
import com.lordara.fido.message.AuthenticatorInfo;
import com.lordara.fido.message.AuthenticatorRegistrationAssertion;
import com.lordara.fido.message.ChannelBinding;
import com.lordara.fido.message.Extension;
import com.lordara.fido.message.GetInfoOut;
import com.lordara.fido.message.MatchCriteria;
import com.lordara.fido.message.OperationHeader;
import com.lordara.fido.message.Policy;
import com.lordara.fido.message.RegisterIn;
import com.lordara.fido.message.RegisterOut;
import com.lordara.fido.message.RegistrationRequest;
import com.lordara.fido.message.RegistrationResponse;
import com.lordara.fido.network.HttpTask;
import com.lordara.fido.utils.Base64;
import com.lordara.fido.utils.Logger;
import com.lordara.fido.utils.MessageUtil;

import java.util.ArrayList;

/**
 * The Class RegistrationOperation.
 * 
 */
public class RegistrationOperation extends UAFOperation {

    // Server Regi.Request.
    public RegistrationRequest mRegistrationRequest;

    // Response.#1. Regi.Response.
    public RegistrationResponse mRegistrationResponse;

    // facet id
    public String mFacetID;

    /**
     * Constructor.
     * 
     * @param context
     *            the context
     * @param packageName
     *            the packageName
     * @param message
     *            the message
     * @param channelBinding
     *            the channel binding
     * @param listener
     *            the listener
     */
    public RegistrationOperation(Context context, String packageName,
            String message, String channelBinding,
            OnUAFOperationListener listener) {
        // These four fields are static in UAFOperation, so they hold the values passed to the most
        // recently constructed operation of any subclass, not only this one.
        mContext = context;
        mPackageName = packageName;
        mMessage = message;
        mChannelBinding = channelBinding;
        mOnUAFOperationListener = listener;
    }

    /**
     * Every outcome reaches the listener: onError on a failed check, or onASMRequest with a
     * GetInfo message, either directly or after the HTTPS facet lookup finishes.
     */
    @Override
    public void doOperation() {
        /* Checks registration request for validity. */
        RegistrationRequest[] isRegisterRequest = MessageUtil
                .getRegistrationRequest(mMessage);

        if (isRegisterRequest == null || isRegisterRequest.length < 1) {
            Logger.d(TAG, "doOperation -> RegistrationRequest is null or length-0");
            mOnUAFOperationListener.onError(ErrorCode.PROTOCOL_ERROR, "");
            return;
        }

        // Only the first request of the array is used; any further entries are ignored.
        mRegistrationRequest = isRegisterRequest[0];

        if (!isValidMessage(mRegistrationRequest)) {
            Logger.d(TAG, "doOperation -> RegistrationRequest is not valid");
            mOnUAFOperationListener.onError(ErrorCode.PROTOCOL_ERROR, "");
            return;
        }

        /* Check supported version. */
        if (!isSupportedVersion(mRegistrationRequest.getHeader().getUpv())) {
            // isSupportedVersion accepts only major 1 and minor 0, so a request with upv 1.1 ends
            // here.
            Logger.d(TAG, "doOperation -> RegistrationRequest is not support version");
            mOnUAFOperationListener.onError(ErrorCode.UNSUPPORTED_VERSION, "");
            return;
        }

        String appID = mRegistrationRequest.getHeader().getAppID();

        // FacetID
        mFacetID = MessageUtil.getFacetID(mContext, mPackageName);
        // The facet ID is needed in every later branch, both to compare with the app ID and as an
        // input of the final challenge.
        if (TextUtils.isEmpty(mFacetID)) {
            Logger.d(TAG, "doOperation -> FacetID is empty.");
            mOnUAFOperationListener.onError(ErrorCode.UNTRUSTED_FACET_ID, "");
            return;
        }

        if (TextUtils.isEmpty(appID)) {
            Logger.d(TAG, "appID -> FacetID is empty.");
            // With no app ID the facet ID is written into the request header, so the RegisterIn
            // message and the response header built later carry the facet ID as their app ID.
            mRegistrationRequest.getHeader().setAppID(mFacetID);
            String getInfo = MessageUtil.getASMGetInfo();
            mOnUAFOperationListener.onASMRequest(REQUEST_CODE_GET_INFO, -1, getInfo);
            return;
        }

        if (appID.startsWith("https://")) {
            // We have to make validation of Facet ID with HTTP Request.
            Logger.d(TAG, "appID -> Request FacetIDs.");
            // Validation continues asynchronously: RegistrationFacetListener compares mFacetID
            // with the fetched trusted facets and either reports UNTRUSTED_FACET_ID or sends the
            // GetInfo request.
            HttpTask httpTask = new HttpTask();
            httpTask.requestGet(appID, new RegistrationFacetListener(this));
            return;
        }

        // A non-empty, non-HTTPS app ID is trusted only when it equals the facet ID exactly.
        if (!appID.equals(mFacetID)) {
            Logger.d(TAG, "appID -> appID does not match FacetID.");
            mOnUAFOperationListener.onError(ErrorCode.UNTRUSTED_FACET_ID, "");
            return;
        }

        // Sends GetInfo message to ASM.
        String getInfo = MessageUtil.getASMGetInfo();
        mOnUAFOperationListener.onASMRequest(REQUEST_CODE_GET_INFO, -1, getInfo);
    }

    /**
     * Each request code is handled once in sequence: GET_INFO builds mRegistrationResponse and the
     * Register request, and REGISTER_IN fills in that same object, so it depends on the GetInfo
     * step having succeeded first.
     */
    @Override
    public void doASMResponse(int requestCode, String asmResponse) {
        String asmRequest = null;
        AuthenticatorInfo[] authenticators = null;

        switch (requestCode) {
        case REQUEST_CODE_GET_INFO:

            Logger.d("RegistrationOperation", "doASMResponse.REQUEST_CODE_GET_INFO -> " + asmResponse);

            /* Checks GetInfoOut for validity. */
            GetInfoOut getInfoOut = MessageUtil.getASMGetInfoOut(asmResponse);
            if (getInfoOut == null) {
                mOnUAFOperationListener.onError(ErrorCode.NO_SUITABLE_AUTHENTICATOR, "");
                return;
            }

            /* Make sure device support authenticator. */
            authenticators = getInfoOut.getAuthenticators();
            if (authenticators == null || authenticators.length < 1) {
                mOnUAFOperationListener.onError(ErrorCode.NO_SUITABLE_AUTHENTICATOR, "");
                return;
            }

            ArrayList<AuthenticatorInfo> arrayList = new ArrayList<AuthenticatorInfo>();

            Policy policy = mRegistrationRequest.getPolicy();
            // Policy and accepted are known to be non-null here because isValidMessage rejected
            // the request otherwise.
            MatchCriteria[][] accepteds = policy.getAccepted();
            MatchCriteria[] disalloweds = policy.getDisallowed();

            String aaid = null;
            // Authenticators with no AAID are never selected. With no disallowed list, an
            // authenticator is kept when its AAID appears in any accepted criteria. With a
            // disallowed list, an authenticator is kept when its AAID appears in any accepted
            // criteria and is not disallowed.
            for (AuthenticatorInfo authenticatorInfo : authenticators) {
                aaid = authenticatorInfo.getAaid();

                if (TextUtils.isEmpty(aaid)) {
                    continue;
                }

                // Without a disallowed list, every accepted criteria is scanned. The break only
                // leaves the loop over one criteria's AAIDs, so an authenticator matching two
                // criteria is added twice; only the first list entry is used, so duplicates do not
                // change the choice.
                if (disalloweds == null || disalloweds.length <= 0) {
                    for (MatchCriteria[] accepted : accepteds) {
                        for (MatchCriteria matchCriteria : accepted) {
                            String[] matchCriteriaAaids = matchCriteria.getAaid();
                            if (matchCriteriaAaids == null || matchCriteriaAaids.length < 1) {
                                continue;
                            }
                            for (String matchCriteriaAaid : matchCriteriaAaids) {
                                if (TextUtils.isEmpty(matchCriteriaAaid)) {
                                    continue;
                                }

                                if (aaid.equals(matchCriteriaAaid)) {

                                    arrayList.add(authenticatorInfo);
                                    break;
                                }
                            }
                        }
                    }
                }
                else {
                    // isUsable turns true when the AAID appears in some disallowed criteria, and
                    // the authenticator is then skipped. For example, AAID "A" listed both in
                    // accepted and in disallowed is not added.
                    boolean isUsable = false;
                    for (MatchCriteria disallowed : disalloweds) {
                        String[] matchCriteriaAaids = disallowed.getAaid();
                        if (matchCriteriaAaids == null || matchCriteriaAaids.length < 1) {
                            continue;
                        }
                        for (String matchCriteriaAaid : matchCriteriaAaids) {
                            if (TextUtils.isEmpty(matchCriteriaAaid)) {
                                continue;
                            }

                            if (aaid.equals(matchCriteriaAaid)) {
                                isUsable = true;
                            }
                        }
                    }

                    if (isUsable == false && isAccepted(aaid, accepteds)) {
                        arrayList.add(authenticatorInfo);
                        continue;
                    }
                }

            }

            // Reached when no authenticator has an AAID that is accepted and not disallowed.
            if (arrayList.size() < 1) {
                mOnUAFOperationListener.onError(ErrorCode.NO_SUITABLE_AUTHENTICATOR, "");
                return;
            }

            /*
             * The first matching authenticator of the list is used.
             */

            AuthenticatorInfo authenticatorInfo = arrayList.get(0);
            // The header may hold the facet ID as its app ID if the request had none.
            OperationHeader operationHeader = mRegistrationRequest.getHeader();
            String userName = mRegistrationRequest.getUsername();
            String appID = operationHeader.getAppID();
            String regiChallenge = mRegistrationRequest.getChallenge();
            short[] attestationTypes = authenticatorInfo.getAttestationTypes();
            if (attestationTypes == null || attestationTypes.length < 1) {
                mOnUAFOperationListener.onError(ErrorCode.UNKNOWN, "");
                return;
            }
            // Only the authenticator's first attestation type is requested.
            short attestationType = attestationTypes[0];

            short authenticatorIndex = authenticatorInfo.getAuthenticatorIndex();

            ChannelBinding channelBinding = MessageUtil.getChannelBinding(mChannelBinding);
            // The same final challenge string goes into RegisterIn and into the response's
            // fcParams, so the assertion from the ASM and the response sent back are built from
            // identical data.
            String fcParams = MessageUtil.getFinalChallengeParams(appID,
                    regiChallenge,
                    mFacetID,
                    channelBinding);

            if (TextUtils.isEmpty(fcParams)) {
                mOnUAFOperationListener.onError(ErrorCode.UNKNOWN, "");
                return;
            }

            RegisterIn registerIn = new RegisterIn();
            registerIn.setUsername(userName);
            registerIn.setAppID(appID);
            registerIn.setFinalChallenge(fcParams);
            registerIn.setAttestationType(attestationType);

            asmRequest = MessageUtil.getASMRegister(authenticatorIndex, registerIn);
            if (TextUtils.isEmpty(asmRequest)) {
                mOnUAFOperationListener.onError(ErrorCode.UNKNOWN, "");
                return;
            }
            mRegistrationResponse = new RegistrationResponse();
            mRegistrationResponse.setFcParams(fcParams);
            mRegistrationResponse.setHeader(operationHeader);

            Extension[] exts = operationHeader.getExts();
            // Yields 2 or 4 only. An extension "inisafe_verification_type" with data "4" gives 4;
            // data "7" or no such extension gives 2.
            int uvf = getUserVerifyFromExtension(exts);

            // Sends RegisterIn message to ASM.
            mOnUAFOperationListener.onASMRequest(REQUEST_CODE_REGISTER_IN, uvf, asmRequest);
            break;
        case REQUEST_CODE_REGISTER_IN:
            Logger.d("RegistrationOperation", "doASMResponse.REQUEST_CODE_REGISTER_IN -> " + asmResponse);
            RegisterOut registerOut = MessageUtil.getASMRegisterOut(asmResponse);
            if (registerOut == null) {
                mOnUAFOperationListener.onError(ErrorCode.UNKNOWN, "");
                return;
            }

            // The ASM's assertion and scheme are copied unchanged into the single assertion of the
            // response.
            String assertion = registerOut.getAssertion();
            String assertionScheme = registerOut.getAssertionScheme();
            AuthenticatorRegistrationAssertion authenticatorRegistrationAssertion = new AuthenticatorRegistrationAssertion();
            authenticatorRegistrationAssertion.setAssertion(assertion);
            authenticatorRegistrationAssertion.setAssertionScheme(assertionScheme);
            mRegistrationResponse.setAssertions(new AuthenticatorRegistrationAssertion[] {
                    authenticatorRegistrationAssertion
            });

            // The response is wrapped in a one-element array before serialization.
            String uafResponse = MessageUtil.getUAFResponse(new RegistrationResponse[] {
                    mRegistrationResponse
            });
            if (TextUtils.isEmpty(uafResponse)) {
                mOnUAFOperationListener.onError(ErrorCode.UNKNOWN, "");
                return;
            }
            mOnUAFOperationListener.onUAFResponse(uafResponse);
            break;
        }
    }

    /**
     * Checks the registration request for validity.
     * 
     * @param registrationRequest
     *            the request.
     * @return true, if valid.
     */
    private boolean isValidMessage(RegistrationRequest registrationRequest) {
        // Checks run in order and stop at the first failure, logging which field was rejected.
        if (registrationRequest == null) {
            Logger.d(TAG, "isValidMessage -> RegistrationRequest Object is null.");
            return false;
        }

        OperationHeader header = registrationRequest.getHeader();
        if (header == null) {
            Logger.d(TAG, "isValidMessage -> OperationHeader Object is null.");
            return false;
        }
        if (header.getUpv() == null) {
            Logger.d(TAG, "isValidMessage -> Version Object is null.");
            return false;
        }

        String appID = header.getAppID();
        if (appID == null) {
            Logger.d(TAG, "isValidMessage -> appID filed is null");
            return false;
        }
        // App ID may be empty but at most 512 characters long.
        if (appID.length() > 512) {
            Logger.d(TAG, "isValidMessage -> appID.length : " + appID.length());
            return false;
        }

        String serverData = header.getServerData();
        // Server data is optional; when present it may be at most 1536 characters.
        if (!TextUtils.isEmpty(serverData) && (serverData.length() < 1 || serverData.length() > 1536)) {
            Logger.d(TAG, "isValidMessage -> serverData.length : " + serverData.length());
            return false;
        }

        if (TextUtils.isEmpty(header.getOp())) {
            Logger.d(TAG, "isValidMessage -> op is null or 0-length");
            return false;
        }

        String challenge = registrationRequest.getChallenge();
        if (TextUtils.isEmpty(challenge)) {
            Logger.d(TAG, "isValidMessage -> challenge is null or 0-length");
            return false;
        }
        // The challenge is measured in bytes of the platform default charset: a 43-character
        // base64url string is 43 bytes and passes, a 7-character one fails.
        byte[] challengeBytes = challenge.getBytes();
        if (challengeBytes.length < 8 || challengeBytes.length > 64) {
            Logger.d(TAG, "isValidRegMessage -> challenge byte legnth is " + challengeBytes.length);
            return false;
        }
        try {
            // Only the decoding success matters; the decoded bytes are discarded.
            Base64.decodeUrl(challenge);
        } catch (Exception e) {
            Logger.d(TAG, "isValidMessage -> challene is not base64url");
            return false;
        }

        String username = registrationRequest.getUsername();
        if (TextUtils.isEmpty(username)) {
            Logger.d(TAG, "isValidMessage -> username is null or 0-length");
            return false;
        }
        // Username must be between 1 and 128 characters.
        if (username.length() < 1 || username.length() > 128) {
            Logger.d(TAG, "isValidMessage -> username length is " + username.length());
            return false;
        }

        Policy policy = registrationRequest.getPolicy();
        if (policy == null) {
            Logger.d(TAG, "isValidMessage -> policy is null");
            return false;
        }

        MatchCriteria[][] accepteds = policy.getAccepted();
        if (accepteds == null) {
            Logger.d(TAG, "isValidMessage -> accepted is null");
            return false;
        }
        // An empty accepted array leaves nothing for the authenticator selection to match, so it
        // is rejected here.
        if (accepteds.length < 1) {
            Logger.d(TAG, "isValidMessage -> accepted is not double array");
            return false;
        }

        // At least one criteria somewhere in accepted must list an AAID, because selection in
        // doASMResponse matches on AAID only. The break leaves only the inner loop, but hasAaid
        // stays true.
        boolean hasAaid = false;
        for (MatchCriteria[] accepted : accepteds) {
            for (MatchCriteria matchCriteria : accepted) {
                String[] matchCriteriaAaids = matchCriteria.getAaid();
                if (matchCriteriaAaids != null && matchCriteriaAaids.length > 0) {
                    hasAaid = true;
                    break;
                }
            }
        }
        if (!hasAaid) {
            Logger.d(TAG, "isValidMessage -> accepted.aaid is not exist");
            return false;
        }
        return true;
    }

    /**
     * Checks whether the AAID appears in any accepted criteria.
     */
    private boolean isAccepted(String aaid, MatchCriteria[][] accepteds) {
        // Called with a non-empty aaid, so empty entries in a criteria cannot match it. Returns on
        // the first match across all accepted criteria.
        for (MatchCriteria[] accepted : accepteds) {
            for (MatchCriteria matchCriteria : accepted) {
                String[] matchCriteriaAaids = matchCriteria.getAaid();
                // Criteria without an AAID list cannot match and are skipped.
                if (matchCriteriaAaids == null) {
                    continue;
                }
                for (String matchCriteriaAaid : matchCriteriaAaids) {
                    if (aaid.equals(matchCriteriaAaid)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

}
