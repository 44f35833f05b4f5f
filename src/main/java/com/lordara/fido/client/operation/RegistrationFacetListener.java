package com.lordara.fido.client.operation;

import android.text.TextUtils;

import com.lordara.fido.constant.ErrorCode;
import com.lordara.fido.message.AppID;
import com.lordara.fido.network.HttpTask;
import com.lordara.fido.utils.MessageUtil;

/**
 * Checks the facet ID of a registration operation against the trusted facets fetched from the app
 * ID and, if it is trusted, sends the GetInfo request to the ASM.
 * 
 */
public final class RegistrationFacetListener implements HttpTask.HttpTaskListener {

    /**
     * The operation supplies both mFacetID, set in doOperation before the fetch, and the listener
     * that receives the outcome.
     */
    public final RegistrationOperation registrationOperation;

    /**
     * Instantiates a new registration facet listener.
     * 
     * @param registrationOperation
     *            the registration operation
     */
    public RegistrationFacetListener(RegistrationOperation registrationOperation) {
        this.registrationOperation = registrationOperation;
    }

    @Override
    public final void onSuccess(String httpResponse) {
        // An empty body, an unparsable trusted facets list and an untrusted facet ID all report
        // code 7, as onFail does.
        if (TextUtils.isEmpty(httpResponse)) {
            registrationOperation.mOnUAFOperationListener.onError(ErrorCode.UNTRUSTED_FACET_ID, "");
            return;
        }

        AppID.TrustedFacets[] trustedFacetsArray = MessageUtil.getTrustedFacets(httpResponse);
        if (trustedFacetsArray == null) {
            registrationOperation.mOnUAFOperationListener.onError(ErrorCode.UNTRUSTED_FACET_ID, "");
            return;
        }

        if (registrationOperation.isTrustedFacetID(registrationOperation.mFacetID,
                trustedFacetsArray) == false) {
            registrationOperation.mOnUAFOperationListener.onError(ErrorCode.UNTRUSTED_FACET_ID, "");
            return;
        }

        // This is the same GetInfo request, with uvf -1, that doOperation sends directly for a
        // non-https app ID.
        String getInfo = MessageUtil.getASMGetInfo();
        registrationOperation.mOnUAFOperationListener.onASMRequest(UAFOperation.REQUEST_CODE_GET_INFO, -1, getInfo);
    }

    @Override
    public final void onFail(int code, String message) {
        // The HTTP code and message are dropped; every fetch failure reports code 7.
        registrationOperation.mOnUAFOperationListener.onError(ErrorCode.UNTRUSTED_FACET_ID, "");
    }
}
