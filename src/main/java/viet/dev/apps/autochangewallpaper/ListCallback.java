/*
 * Binder interface whose single method receives a List and may throw RemoteException.
 */
package viet.dev.apps.autochangewallpaper;

import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public interface ListCallback extends IInterface {
  void zze(List list) throws RemoteException;
}
