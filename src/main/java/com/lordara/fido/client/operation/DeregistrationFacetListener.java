package com.lordara.fido.client.operation;

import android.text.TextUtils;

import com.lordara.fido.constant.ErrorCode;
import com.lordara.fido.message.AppID;
import com.lordara.fido.network.HttpTask;
import com.lordara.fido.utils.MessageUtil;

/**
 * Checks the facet ID of a deregistration operation against the trusted facets fetched from the
 * app ID and, if it is trusted, sends the GetInfo request to the ASM.
 * 
 */
public final class DeregistrationFacetListener implements HttpTask.HttpTaskListener {

    /**
     * The operation supplies both mFacetID to check and the listener that receives the outcome.
     */
    public final DeregistrationOperation deregistrationOperation;

    /**
     * Instantiates a new deregistration facet listener.
     * 
     * @param deregistrationOperation
     *            the deregistration operation
     */
    public DeregistrationFacetListener(DeregistrationOperation deregistrationOperation) {
        this.deregistrationOperation = deregistrationOperation;
    }

    @Override
    public final void onSuccess(String httpResponse) {
        // An empty body, an unparsable trusted facets list and an untrusted facet ID all report
        // code 7, as onFail does.
        if (TextUtils.isEmpty(httpResponse)) {
            deregistrationOperation.mOnUAFOperationListener.onError(ErrorCode.UNTRUSTED_FACET_ID, "");
            return;
        }

        AppID.TrustedFacets[] trustedFacetsArray = MessageUtil.getTrustedFacets(httpResponse);
        if (trustedFacetsArray == null) {
            deregistrationOperation.mOnUAFOperationListener.onError(ErrorCode.UNTRUSTED_FACET_ID, "");
            return;
        }

        if (deregistrationOperation.isTrustedFacetID(deregistrationOperation.facetId,
                trustedFacetsArray) == false) {
            deregistrationOperation.mOnUAFOperationListener.onError(ErrorCode.UNTRUSTED_FACET_ID, "");
            return;
        }

        // Only a trusted facet ID reaches this GetInfo request, sent with uvf -1.
        String getInfo = MessageUtil.getASMGetInfo();
        deregistrationOperation.mOnUAFOperationListener.onASMRequest(UAFOperation.REQUEST_CODE_GET_INFO, -1, getInfo);
    }

    @Override
    public final void onFail(int code, String message) {
        // The HTTP code and message are dropped; every fetch failure reports code 7.
        deregistrationOperation.mOnUAFOperationListener.onError(ErrorCode.UNTRUSTED_FACET_ID, "");
    }
}
