/*
 * A stateless singleton implementation of je1 whose zza returns the value of zzpc.zzY().
 */
package viet.dev.apps.autochangewallpaper;

import com.google.android.gms.internal.measurement.zzpc;

import java.util.List;

public final class ListSupplier implements je1 {
    public static final ListSupplier INSTANCE = new ListSupplier();

    @Override
    public final Object zza() {
        List list = Di1.a;
        return zzpc.zzY();
    }
}
