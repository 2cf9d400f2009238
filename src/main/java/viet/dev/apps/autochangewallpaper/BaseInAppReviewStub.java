/*
 * Holds a binder and builds request parcels headed by the interface token of the held descriptor,
 * then sends them through that binder.
 */
package viet.dev.apps.autochangewallpaper;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class BaseInAppReviewStub implements IInterface {
    public final IBinder binder;
    public final String descriptor = "com.google.android.play.core.inappreview.protocol.IInAppReviewService";

    public BaseInAppReviewStub(IBinder binder, String interfaceDescriptor) {
        this.binder = binder;
    }

    @Override
    public final IBinder asBinder() {
        return this.binder;
    }

    public final Parcel obtainRequestParcel() {
        Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken(this.descriptor);
        return parcel;
    }

    /**
     * The parcel is sent as a one-way call (flag 1) and recycled in finally, so the caller must
     * not reuse it afterwards, even when the call throws.
     */
    public final void transact(int code, Parcel parcel) throws RemoteException {
        try {
            this.binder.transact(2, parcel, null, 1);
        } finally {
            parcel.recycle();
        }
    }
}
