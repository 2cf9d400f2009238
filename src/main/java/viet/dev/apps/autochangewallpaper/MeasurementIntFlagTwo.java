/*
 * Supplies a flag value by casting the result of zzpc.zzq() to int and returning it boxed as an
 * Integer.
 */
package viet.dev.apps.autochangewallpaper;

import com.google.android.gms.internal.measurement.zzpc;

import java.util.List;

public final class MeasurementIntFlagTwo implements FlagValueSupplier {
    public static final MeasurementIntFlagTwo INSTANCE = new MeasurementIntFlagTwo();
    @Override
    public final Object get() {
        List flags = MeasurementFlags.flags;
        return (int) zzpc.zzq();
    }
}
