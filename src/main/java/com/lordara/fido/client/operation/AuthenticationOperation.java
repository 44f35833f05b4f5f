/*
 * Runs the client side of a UAF authentication as a chain of steps. doOperation parses and checks
 * the request, matches the caller's facet ID against the AppID and asks the ASM for GetInfo.
 * doASMResponse handles each ASM reply by request code: it picks an authenticator, then the
 * registered key IDs, then turns the signed assertion into a UAF response. State set in one step
 * is read in the next: authenticationRequest and facetID from doOperation, authenticatorIndex from
 * GetInfo, and finalChallengeParams from GetRegistrations. Every failure ends through the
 * listener's onError.
 */
package com.lordara.fido.client.operation;

import android.content.Context;
import android.text.TextUtils;

import com.lordara.fido.constant.ErrorCode;
import com.lordara.fido.message.AppRegistration;
import com.lordara.fido.message.AuthenticateIn;
import com.lordara.fido.message.AuthenticateOut;
import com.lordara.fido.message.AuthenticationRequest;
import com.lordara.fido.message.AuthenticationResponse;
import com.lordara.fido.message.AuthenticatorInfo;
import com.lordara.fido.message.AuthenticatorSignAssertion;
import com.lordara.fido.message.ChannelBinding;
import com.lordara.fido.message.GetInfoOut;
import com.lordara.fido.message.GetRegistrationsOut;
import com.lordara.fido.message.MatchCriteria;
import com.lordara.fido.message.OperationHeader;
import com.lordara.fido.message.Policy;
import com.lordara.fido.network.HttpTask;
import com.lordara.fido.utils.Base64;
import com.lordara.fido.utils.Logger;
import com.lordara.fido.utils.MessageUtil;

import java.util.ArrayList;

public class AuthenticationOperation extends UAFOperation 
{
    /**
     * Raw channel-binding text from the caller; it is parsed only when the final challenge is
     * built.
     */
    public final String channelBindings;
    /**
     * Authenticator picked in the GetInfo step and reused for both the GetRegistrations and the
     * Authenticate requests.
     */
    public short authenticatorIndex;
    public String facetID;
    /**
     * Final challenge sent to the ASM and copied unchanged into the response as fcParams, so the
     * signed data and the reported data match.
     */
    public String finalChallengeParams;
    /**
     * First request of the parsed message; any further requests in the array are ignored.
     */
    public AuthenticationRequest authenticationRequest;
    private static final String TAG = "AuthenticationOperation";
    private static final String OPERATION_TAG = "com.lordara.fido.client.operation.AuthenticationOperation";

    /**
     * Only fills the protected fields inherited from UAFOperation; no parsing happens until
     * doOperation.
     */
    public AuthenticationOperation(
            final Context context,
            final String packageName,
            final String message,
            final String channelBindings,
            final OnUAFOperationListener onUAFOperationListener) {
        this.mContext = context;
        mPackageName = packageName;
        mMessage = message;
        this.channelBindings = channelBindings;
        mOnUAFOperationListener = onUAFOperationListener;
    }

    // step1. is Request
    @Override
    public void doOperation() {
        // check UAF Message via client 
        final AuthenticationRequest[] authenticationRequests = MessageUtil.getAuthenticationRequest(mMessage);

        // check result
        if (authenticationRequests != null && authenticationRequests.length >= 1) {
            // Only element 0 is used; for example, a message with two requests behaves like one
            // holding just the first.
            authenticationRequest = authenticationRequests[0];
            if (!isValidMessage()) {
                mOnUAFOperationListener.onError(ErrorCode.PROTOCOL_ERROR, "");
            } else {

                // isValidMessage has already rejected a null upv, so the version passed here is
                // never null.
                if (!isSupportedVersion(authenticationRequest.getHeader().getUpv())) {
                    Logger.d(OPERATION_TAG, "doOperation -> upv is not supported");
                    // An unsupported version ends the operation before any facet lookup or ASM
                    // request.
                    mOnUAFOperationListener.onError(ErrorCode.UNSUPPORTED_VERSION, "");
                    return;
                }

                // get AppID from UAF Authentication Request
                String appID = authenticationRequest.getHeader().getAppID();

                // In case of AuthenticationRequest , AppID can be null. 
                facetID = MessageUtil.getFacetID(mContext, mPackageName);

                // An empty facet ID means the caller's package could not be mapped to one. Without
                // it no AppID comparison is possible, so the request fails as untrusted.
                if (TextUtils.isEmpty(facetID)) {
                    mOnUAFOperationListener.onError(ErrorCode.UNTRUSTED_FACET_ID, "");
                } else {
                    // when AppID is null (use FacetID )
                    if (TextUtils.isEmpty(appID)) {
                        // Writing the facet ID into the header makes GetRegistrations match
                        // registrations against it. It also puts the facet ID into the response
                        // header.
                        authenticationRequest.getHeader().setAppID(facetID);
                        final String message = MessageUtil.getASMGetInfo();
                        // GetInfo is the first ASM request; its reply is expected in doASMResponse
                        // under REQUEST_CODE_GET_INFO.
                        mOnUAFOperationListener.onASMRequest(REQUEST_CODE_GET_INFO, -1, message);
                    } else {
                        // AppID is a URL, so fetch it
                        if (appID.startsWith("https://")) {
                            // For an https AppID, the facet list is fetched over the network, and
                            // the next step is left to AuthenticationFacetListener, which is
                            // handed this operation.
                            new HttpTask().requestGet(appID, new AuthenticationFacetListener(this));
                        } else if (!appID.equals(facetID)) {
                            mOnUAFOperationListener.onError(ErrorCode.UNTRUSTED_FACET_ID, "");
                        } else {
                            final String message = MessageUtil.getASMGetInfo();
                            mOnUAFOperationListener.onASMRequest(REQUEST_CODE_GET_INFO, -1, message);
                        }
                    }
                }
            }
        } else {
            // A message that does not parse into at least one request is a protocol error.
            mOnUAFOperationListener.onError(ErrorCode.PROTOCOL_ERROR, "");
        }
    }

    // steps 2 - 3. from Authenticator
    @Override
    public void doASMResponse(final int requestCode, final String message) {
        // Each case checks the reply and then either sends the next ASM request or finishes; a
        // request code not listed is ignored and no reply is sent.
        switch (requestCode) {
            case REQUEST_CODE_GET_INFO: {
                Logger.d(TAG, "doASMResponse.REQUEST_CODE_GET_INFO -> " + message);
                // setAuthenticatorIndex from GetInfo Operation
                final GetInfoOut getInfoOut = MessageUtil.getASMGetInfoOut(message);
                // A reply that cannot be parsed is treated the same as one listing no
                // authenticators.
                if (getInfoOut == null) {
                    mOnUAFOperationListener.onError(ErrorCode.NO_SUITABLE_AUTHENTICATOR, "");
                } else {
                    final AuthenticatorInfo[] authenticatorInfosOut = getInfoOut.getAuthenticators();
                    if (authenticatorInfosOut == null || authenticatorInfosOut.length < 1) {
                        mOnUAFOperationListener.onError(ErrorCode.NO_SUITABLE_AUTHENTICATOR, "");
                        return;
                    }

                    final ArrayList<AuthenticatorInfo> authenticatorInfos = new ArrayList<>();

                    // check policy 
                    final Policy policy = authenticationRequest.getPolicy();

                    // accepted is non-null and non-empty here because isValidMessage required it;
                    // disallowed may be null.
                    final MatchCriteria[][] accepted = policy.getAccepted();
                    final MatchCriteria[] disallowed = policy.getDisallowed();

                    for (AuthenticatorInfo authenticatorInfo : authenticatorInfosOut) {
                        final String aaid = authenticatorInfo.getAaid();

                        // No AAID in GetInfoOut's Authenticator
                        if (TextUtils.isEmpty(aaid)) {
                            // An authenticator without an AAID can never match a policy entry, so
                            // it is skipped.
                            continue;
                        }

                        // Without a disallowed list, an authenticator is added once for each
                        // criterion that lists its AAID, since the break leaves only the innermost
                        // loop. Extra copies do not change the result, because only the first
                        // entry is read.
                        if (disallowed == null || disallowed.length <= 0) {
                            for (MatchCriteria[] accept : accepted) {

                                for (MatchCriteria criteria : accept) {
                                    final String[] aaids = criteria.getAaid();

                                    if (aaids == null || aaids.length < 1) {
                                        continue;
                                    }

                                    for (final String s : aaids) {
                                        // Empty AAID strings in the policy are skipped instead of
                                        // compared.
                                        if (TextUtils.isEmpty(s)) {
                                            continue;
                                        }

                                        if (aaid.equals(s)) {
                                            authenticatorInfos.add(authenticatorInfo);
                                            break;
                                        }
                                    }
                                }
                            }
                        } else {
                            // disallowed policy
                            boolean isDisallowed = false;

                            for (MatchCriteria criteria : disallowed) {
                                final String[] aaids = criteria.getAaid();

                                if (aaids == null || aaids.length < 1) {
                                    continue;
                                }

                                for (String s : aaids) {
                                    if (TextUtils.isEmpty(s)) {
                                        continue;
                                    }

                                    if (aaid.equals(s)) {
                                        isDisallowed = true;
                                    }
                                }
                            }

                            // An authenticator is kept only when no disallowed criterion names its
                            // AAID and isAccepted finds it. For example, accepted [[A],[B]] with
                            // disallowed [B] keeps A and drops B.
                            if (!isDisallowed && isAccepted(aaid, accepted)) {
                                authenticatorInfos.add(authenticatorInfo);
                            }
                        }
                    }

                    // The list is empty when the ASM offered no matching AAID or when the policy
                    // excluded all of them. Otherwise the first kept entry, in ASM order, gives
                    // authenticatorIndex; matches A (index 1) then B (index 2) give index 1.
                    if (authenticatorInfos.size() < 1) {
                        mOnUAFOperationListener.onError(ErrorCode.NO_SUITABLE_AUTHENTICATOR, "");
                        return;
                    }

                    // GetRegistrations is made by first index in List<AuthenticatorInfo>
                    authenticatorIndex = authenticatorInfos.get(0).getAuthenticatorIndex();

                    // request asm to GetRegistrations
                    final String getRegistrations = MessageUtil.getASMGetRegistrations(authenticatorIndex);

                    // call onASMRequest to request ASM to GetRegistrations
                    mOnUAFOperationListener.onASMRequest(REQUEST_CODE_GET_REGISTRATIONS, -1, getRegistrations);
                }
                break;
            }
            case REQUEST_CODE_GET_REGISTRATIONS: {
                Logger.d(TAG, "doASMResponse.REQUEST_CODE_GET_REGISTRATIONS -> " + message);
                final GetRegistrationsOut getRegOut = MessageUtil.getASMGetRegistrationsOut(message);
                // An unparsable GetRegistrations reply ends with the same error as a GetInfo
                // failure.
                if (getRegOut == null) {
                    mOnUAFOperationListener.onError(ErrorCode.NO_SUITABLE_AUTHENTICATOR, "");
                    break;
                }

                final AppRegistration[] appRegistrations = getRegOut.getAppRegs();
                // No registrations at all means no key can sign this request.
                if (appRegistrations == null || appRegistrations.length < 1) {
                    mOnUAFOperationListener.onError(ErrorCode.NO_SUITABLE_AUTHENTICATOR, "");
                    break;
                }

                // Collects the key IDs that are registered for this AppID and also allowed by some
                // accepted criterion.
                final ArrayList<String> keys = new ArrayList<>();
                final MatchCriteria[][] accepted = authenticationRequest.getPolicy().getAccepted();
                // appID is non-empty here: either the request carried it, or doOperation replaced
                // an empty one with the non-empty facet ID.
                final String appID = authenticationRequest.getHeader().getAppID();

                for (AppRegistration appRegistration : appRegistrations) {
                    final String regAppID = appRegistration.getAppID();
                    // A registration without an AppID cannot belong to this request and is
                    // skipped.
                    if (TextUtils.isEmpty(regAppID)) {
                        continue;
                    }

                    if (appID.equals(regAppID)) {
                        final String[] keyIds = appRegistration.getKeyIDs();

                        // no keyID in GetRegOut
                        if (keyIds == null || keyIds.length < 1) {
                            continue;
                        }

                        // A criterion without key IDs accepts every registered key ID, adding each
                        // one once. A criterion with key IDs adds only the overlap. For example,
                        // registered [k1, k2] with criteria [k2] then [] gives keys [k2, k1].
                        for (MatchCriteria[] accept : accepted) {

                            for (MatchCriteria criteria : accept) {
                                final String[] keyIDs = criteria.getKeyIDs();

                                if (keyIDs == null || keyIDs.length < 1) {
                                    for (String keyId : keyIds) {
                                        if (!TextUtils.isEmpty(keyId) && !keys.contains(keyId)) {
                                            keys.add(keyId);
                                        }
                                    }
                                    continue;
                                }

                                for (String keyId : keyIds) {
                                    if (TextUtils.isEmpty(keyId)) {
                                        continue;
                                    }

                                    for (String s : keyIDs) {
                                        if (TextUtils.isEmpty(s)) {
                                            continue;
                                        }

                                        if (keyId.equals(s)) {
                                            keys.add(keyId);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // No key passed both the AppID and the policy filters, so no registered credential
                // fits the request.
                if (keys.size() < 1) {
                    mOnUAFOperationListener.onError(ErrorCode.NO_SUITABLE_AUTHENTICATOR, "");
                    return;
                }

                // request asm to authenticate
                final String[] availableKeyIDs = new String[keys.size()];
                keys.toArray(availableKeyIDs);

                // generate final challenge
                final String challenge = authenticationRequest.getChallenge();
                // MessageUtil combines AppID, server challenge, facet ID and the parsed channel
                // binding into the final challenge; the value is kept for the response step.
                final ChannelBinding channelBinding = MessageUtil.getChannelBinding(channelBindings);
                finalChallengeParams = MessageUtil.getFinalChallengeParams(appID, challenge, facetID, channelBinding);

                final AuthenticateIn authenticateIn = new AuthenticateIn();
                authenticateIn.setAppID(appID);
                authenticateIn.setKeyIDs(availableKeyIDs);
                authenticateIn.setFinalChallenge(finalChallengeParams);

                // The Authenticate request targets the authenticator chosen in the GetInfo step
                // and lists only the filtered key IDs.
                final String authenticate = MessageUtil.getASMAuthenticate(authenticatorIndex, authenticateIn);

                // An empty string from MessageUtil is reported as UNKNOWN instead of being sent to
                // the ASM.
                if (TextUtils.isEmpty(authenticate)) {
                    mOnUAFOperationListener.onError(ErrorCode.UNKNOWN, "");
                } else {
                    // call onASMRequest to request ASM to authenticate 
                    mOnUAFOperationListener.onASMRequest(REQUEST_CODE_AUTHENTICATE_IN, getUserVerifyFromExtension(authenticationRequest.getHeader().getExts()), authenticate);
                }
                break;
            }
            // Last step: the ASM's assertion and scheme are wrapped into a one-element
            // AuthenticationResponse array, and the serialized message goes to the listener.
            case REQUEST_CODE_AUTHENTICATE_IN: {
                Logger.d(TAG, "doASMResponse.REQUEST_CODE_AUTHENTICATE_IN -> " + message);
                // forward an AuthenticationResponse
                final AuthenticateOut authenticateOut = MessageUtil.getASMAuthenticateOut(message);

                // Authenticate output that cannot be parsed ends the operation with UNKNOWN.
                if (authenticateOut == null) {
                    mOnUAFOperationListener.onError(ErrorCode.UNKNOWN, "");
                } else {
                    final String assertion = authenticateOut.getAssertion();
                    final String assertionScheme = authenticateOut.getAssertionScheme();

                    final AuthenticatorSignAssertion authenticatorSignAssertion = new AuthenticatorSignAssertion();
                    authenticatorSignAssertion.setAssertion(assertion);
                    authenticatorSignAssertion.setAssertionScheme(assertionScheme);

                    final AuthenticationResponse authenticationResponse = new AuthenticationResponse();
                    // The response reuses the request header, including an AppID filled in from
                    // the facet ID, and carries exactly one assertion.
                    authenticationResponse.setHeader(authenticationRequest.getHeader());
                    authenticationResponse.setFcParams(finalChallengeParams);
                    authenticationResponse.setAssertions(new AuthenticatorSignAssertion[]{authenticatorSignAssertion});

                    final AuthenticationResponse responses[] = new AuthenticationResponse[]{authenticationResponse};

                    // Remove ASMResponse data and package it with UAF Protocol and then return to UAF Client
                    final String responseMessage = MessageUtil.getUAFResponse(responses);

                    // An empty serialization is reported as an error instead of being sent as a
                    // response.
                    if (TextUtils.isEmpty(responseMessage)) {
                        mOnUAFOperationListener.onError(ErrorCode.UNKNOWN, "");
                    } else {
                        // response Authentication to  UAF Client
                        mOnUAFOperationListener.onUAFResponse(responseMessage);
                    }
                }
                break;
            }
        }
    }

    /**
     * Checks the fields that later steps read. The header needs a non-null upv and a non-empty op.
     * The AppID may be null but is at most 512 characters. serverData, when present, is at most
     * 1536 characters. The challenge must be base64url of 8 to 64 bytes. The policy must hold a
     * non-empty accepted list that names at least one AAID. Each failure is logged and returns
     * false.
     */
    private boolean isValidMessage() {
        if (authenticationRequest == null) {
            Logger.d(OPERATION_TAG, "isValidMessage -> authenticationRequest is null");
            return false;
        }

        final OperationHeader header = authenticationRequest.getHeader();

        if (header != null) {

            if (header.getUpv() == null) {
                Logger.d(OPERATION_TAG, "isValidMessage -> upv is null");
                return false;
            }

            final String appID = header.getAppID();
            // appID value
            if (appID == null) {
                // A null AppID is only logged; doOperation later substitutes the facet ID.
                Logger.d(OPERATION_TAG, "isValidMessage -> appID filed is null");
            } else if (appID.length() > 512) {
                Logger.d(OPERATION_TAG, "isValidMessage -> appID.length : " + appID.length());
                return false;
            }

            final String serverData = header.getServerData();

            if (!TextUtils.isEmpty(serverData) && (serverData.length() < 1 || serverData.length() > 1536)) {
                Logger.d(OPERATION_TAG, "isValidMessage -> serverData.length : " + serverData.length());
                return false;
            }

            if (TextUtils.isEmpty(header.getOp())) {
                Logger.d(OPERATION_TAG, "isValidMessage -> op is null or 0-length");
                return false;
            }

            // challenge
            final String challenge = authenticationRequest.getChallenge();

            if (TextUtils.isEmpty(challenge)) {
                Logger.d(OPERATION_TAG, "isValidMessage -> challenge is null or 0-length");
                return false;
            } else {
                // Length is counted in bytes of the default charset, which for ASCII base64url
                // text equals the character count; for example, a 43-character challenge passes
                // and a 7-character one fails.
                final byte[] challengeData = challenge.getBytes();

                if (challengeData.length < 8 || challengeData.length > 64) {
                    Logger.d(OPERATION_TAG, "isValidMessage -> challenge byte legnth is " + challengeData.length);
                    return false;
                } else {
                    // check Base64Url
                    try {
                        // Only whether decoding throws matters; the decoded bytes are discarded.
                        Base64.decodeUrl(challenge);
                    } catch (Exception e) {
                        Logger.d(OPERATION_TAG, "isValidMessage -> challene is not base64url.");
                        return false;
                    }
                }
            }

            // go to Policy
            Policy policy = authenticationRequest.getPolicy();

            if (policy == null) {
                Logger.d(OPERATION_TAG, "isValidMessage -> policy is null.");
                return false;
            }

            // on accepted
            MatchCriteria[][] accepted = policy.getAccepted();

            // accepted must hold at least one set, because the later policy loops iterate it
            // without null checks.
            if (accepted == null) {
                Logger.d(OPERATION_TAG, "isValidMessage -> accepted is null.");
                return false;
            }

            if (accepted.length < 1) {
                Logger.d(OPERATION_TAG, "isValidMessage -> accepted is not double array.");
                return false;
            }

            // At least one accepted criterion must list an AAID, since the GetInfo step matches
            // authenticators by AAID alone.
            boolean isAAIDExist = false;

            for (final MatchCriteria[] matchCriterias : accepted) {

                for (final MatchCriteria acceptedMany : matchCriterias) {

                    final String[] aaids = acceptedMany.getAaid();
                    if (aaids != null && aaids.length > 0) {
                        isAAIDExist = true;
                        break;
                    }
                }
            }

            if (!isAAIDExist) {
                Logger.d(OPERATION_TAG, "isValidMessage -> accepted.aaid is not exist.");
                return false;
            }
            return true;
        }
        Logger.d(OPERATION_TAG, "isValidMessage -> header is null");
        return false;
    }

    /**
     * Returns true when any criterion in any accepted set lists the AAID, and skips criteria whose
     * AAID array is null. Callers pass a non-empty AAID, so empty entries in the arrays never
     * match.
     */
    private static boolean isAccepted(final String aaid, final MatchCriteria[][] accepted) {
        for (MatchCriteria[] accept : accepted) {
            for (MatchCriteria criteria : accept) {
                final String[] aaids = criteria.getAaid();
                if (aaids == null) {
                    continue;
                }
                for (final String s : aaids) {
                    if (aaid.equals(s)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
