/*
 * Provides one static helper that returns the element at a given index of a measurement source by
 * calling its indexed accessor.
 */
package viet.dev.apps.autochangewallpaper;

import com.google.android.gms.internal.measurement.zzmn;
import com.google.android.gms.internal.measurement.zzmo;

public abstract class MeasurementHelper {

    public static zzmo getItem(zzmn source, int index) {
        return source.zzd_3(index);
    }
}
