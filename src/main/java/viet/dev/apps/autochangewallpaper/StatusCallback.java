/*
 * Binder interface that delivers one Play services Status result. The stub side turns transaction
 * code 1 into an onResult call, and asInterface gives callers a StatusCallback for any binder. It
 * uses the local object when the binder is in this process and wraps it in StatusCallbackProxy
 * when it is not.
 */
package viet.dev.apps.autochangewallpaper;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.base.zab;
import com.google.android.gms.internal.base.zac;

public interface StatusCallback extends IInterface {
    abstract class StatusCallbackStub extends zab implements StatusCallback {
        public StatusCallbackStub() {
            super("com.google.android.gms.common.api.internal.IStatusCallback");
        }

        public static StatusCallback asInterface(IBinder iBinder) {
            // A null binder gives null, not a proxy.
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.common.api.internal.IStatusCallback");
            if (queryLocalInterface instanceof StatusCallback) {
                return (StatusCallback) queryLocalInterface;
            }
            return new StatusCallbackProxy(iBinder);
        }


        @Override
        public final boolean zaa(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            // Only code 1 is handled: the Status is read from the parcel before onResult runs;
            // other codes return false as not handled here.
            if (i == 1) {
                Status status = (Status) zac.zaa(parcel, Status.CREATOR);
                zac.zab(parcel);
                onResult(status);
                return true;
            }
            return false;
        }
    }

    void onResult(Status status);
}
