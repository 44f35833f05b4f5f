/*
 * Receives a Bundle result from a remote install referrer service over Binder. BaseStub first
 * verifies the interface token. onCustomTransact then decodes the Bundle for code
 * ON_RESULT_TRANSACTION through Codecs and passes it to the subclass's onResult.
 */
package co.ab180.airbridge.core.thirdparty.samsungapps.installreferrer;

import android.os.Bundle;
import android.os.Parcel;

import co.ab180.airbridge.core.thirdparty.common.ipc.BaseStub;
import co.ab180.airbridge.core.thirdparty.common.ipc.Codecs;

/**
 * Binder stub that receives the result of an install referrer agent call.
 */
public abstract class InstallReferrerAgentResultCallback extends BaseStub {
    public InstallReferrerAgentResultCallback() {
        // The descriptor must match the token the remote caller writes, or BaseStub rejects the
        // call.
        super(INTERFACE_DESCRIPTOR);
    }

    @Override
    protected boolean onCustomTransact(
        int code,
        Parcel data,
        Parcel reply,
        int flags
    ) {
        switch (code) {
            case ON_RESULT_TRANSACTION: {
                onResult(Codecs.createParcelable(data, Bundle.CREATOR));
                // Reports the call as handled; nothing is written to reply.
                return true;
            }
            default: {
                // Unknown codes stay unhandled, so onTransact returns false for them.
                return false;
            }
        }
    }

    private static final int ON_RESULT_TRANSACTION = (1);

    private static final String INTERFACE_DESCRIPTOR =
        "com.sec.android.app.samsungapps.lib.IInstallReferrerAgentResultCallback";

    public abstract void onResult(Bundle result);

}
