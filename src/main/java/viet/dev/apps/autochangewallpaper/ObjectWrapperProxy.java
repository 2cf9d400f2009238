/*
 * Client-side binder proxy for the IObjectWrapper interface.
 */
package viet.dev.apps.autochangewallpaper;

import com.google.android.gms.dynamic.IObjectWrapper;
import android.os.IBinder;

import com.google.android.gms.internal.common.zza;

public final class ObjectWrapperProxy extends zza implements IObjectWrapper {
    public ObjectWrapperProxy(IBinder binder) {
        // The descriptor string passed with the binder names that interface.
        super(binder, "com.google.android.gms.dynamic.IObjectWrapper");
    }
}
