package co.ab180.airbridge.core.thirdparty.common.ipc;

import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Base class of proxies, the client side of a {@code Binder} service.
 */
public abstract class BaseProxy implements IInterface {

    private final android.os.IBinder binder;

    private final String descriptor;

    protected BaseProxy(
        android.os.IBinder binder,
        String descriptor
    ) {
        this.binder = binder;
        this.descriptor = descriptor;
    }

    /**
     * The stub checks this token, so every request parcel must start with it.
     */
    protected Parcel obtainRequestParcel() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        return data;
    }

    @Override
    public android.os.IBinder asBinder() {
        return binder;
    }

    /**
     * Always recycles data; on success the caller owns the returned reply and must recycle it.
     */
    protected Parcel transact(
        int code,
        Parcel data
    ) {
        Parcel reply = Parcel.obtain();
        try {
            binder.transact(code, data, reply, 0);
            // Rethrows an exception that the remote side wrote into the reply.
            reply.readException();
        } catch (RuntimeException e) {
            // Recycled on the failure paths only: the success path hands reply to the caller.
            reply.recycle();
            throw e;
        } catch (RemoteException e) {
            reply.recycle();
            // Propagated unchecked so that callers need not declare it.
            throw BaseProxy.<RuntimeException>sneakyThrow(e);
        } finally {
            data.recycle();
        }
        return reply;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

}
