/*
 * Passes each result it receives straight to the listener's zzd.
 */
package viet.dev.apps.autochangewallpaper;

import com.google.android.gms.internal.ads.zzaqh;
import com.google.android.gms.internal.ads.zzaqm;
import com.google.android.gms.internal.ads.zzcak;

public final class ResultForwarder implements zzaqh {
    public final zzcak listener;

    public ResultForwarder(zzcak listener) {
        this.listener = listener;
    }

    @Override
    public final void zza(zzaqm result) {
        this.listener.zzd(result);
    }
}
