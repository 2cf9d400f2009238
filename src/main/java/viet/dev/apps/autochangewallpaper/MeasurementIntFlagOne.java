/*
 * Supplies a flag value by casting the result of zzpc.zzO() to int and returning it boxed as an
 * Integer.
 */
package viet.dev.apps.autochangewallpaper;

import com.google.android.gms.internal.measurement.zzpc;

import java.util.List;

public final class MeasurementIntFlagOne implements FlagValueSupplier {
    public static final MeasurementIntFlagOne INSTANCE = new MeasurementIntFlagOne();
    @Override
    public final Object get() {
        List flags = MeasurementFlags.flags;
        return (int) zzpc.zzO();
    }
}
