/*
 * Server side of a Binder interface. Each transaction reaches onTransact, which first runs
 * onFrameworkTransact and hands the call to onCustomTransact only when that returns false.
 * Subclasses override onCustomTransact to dispatch their own codes. The constructor's descriptor
 * is registered with attachInterface and is the token that enforceInterface checks before any
 * custom code runs.
 */
package co.ab180.airbridge.core.thirdparty.common.ipc;

import android.os.Parcel;
import android.os.RemoteException;

/**
 * Base class of stubs, the server side of a {@code Binder} interface.
 */
public abstract class BaseStub extends android.os.Binder implements android.os.IInterface {

    /**
     * attachInterface lets queryLocalInterface return this object directly to callers in the same
     * process.
     */
    protected BaseStub(String descriptor) {
        attachInterface(this, descriptor);
    }

    protected boolean onCustomTransact(
        int code,
        Parcel data,
        Parcel reply,
        int flags
    ) {
        // With no override, every non-framework code is reported as unhandled.
        return false;
    }

    @Override
    public android.os.IBinder asBinder() {
        return this;
    }

    protected boolean onFrameworkTransact(
        int code,
        Parcel data,
        Parcel reply,
        int flags
    ) throws RemoteException {
        // Codes above LAST_CALL_TRANSACTION are handled by the framework.
        if (code > 0xffffff) {
            return super.onTransact(code, data, reply, flags);
        }
        // Throws SecurityException when the caller's interface token differs from the descriptor,
        // so a mismatched client never reaches onCustomTransact.
        data.enforceInterface(getInterfaceDescriptor());
        return false;
    }

    @Override
    public boolean onTransact(
        int code,
        Parcel data,
        Parcel reply,
        int flags
    ) throws RemoteException {
        return onFrameworkTransact(code, data, reply, flags)
            || onCustomTransact(code, data, reply, flags);
    }

}
