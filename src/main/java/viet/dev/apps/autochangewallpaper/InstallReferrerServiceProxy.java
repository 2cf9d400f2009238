/*
 * Client-side base for the install referrer binder service. A request is built in a parcel that
 * starts with the service's interface token, sent as transaction 1, and the reply is returned
 * after any exception written by the remote side is rethrown. The request parcel is always
 * recycled here; on success the caller owns the reply parcel and must recycle it.
 */
package viet.dev.apps.autochangewallpaper;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class InstallReferrerServiceProxy implements IInterface {
    public final IBinder binder;
    public final String descriptor;

    public InstallReferrerServiceProxy(IBinder iBinder) {
        binder = iBinder;
        descriptor =
                "com.google.android.finsky.externalreferrer.IGetInstallReferrerService";
    }

    @Override
    public final IBinder asBinder() {
        return binder;
    }

    public final Parcel obtainRequestParcel() {
        Parcel obtain = Parcel.obtain();
        obtain.writeInterfaceToken(descriptor);
        return obtain;
    }

    public final Parcel transactAndReadReply(Parcel data) throws RemoteException {
        Parcel obtain = Parcel.obtain();
        try {
            // Transaction code 1 with flags 0 is a synchronous call that fills the reply parcel.
            binder.transact(1, data, obtain, 0);
            obtain.readException();
            return obtain;
        } catch (RuntimeException e) {
            // On a RuntimeException the reply, for example one carrying a remote exception, is
            // recycled before rethrowing.
            obtain.recycle();
            throw e;
        } finally {
            data.recycle();
        }
    }
}
