/*
 * A result callback for a List of Uri. On failure it sends "Internal error: " plus the Throwable's
 * message to the listener. On success it hands the list to zzau.y0 and to the listener's zzf. When
 * zzau.C0 is true or alwaysNotify is set, each Uri is passed to the service's zzd call: a Uri that
 * matches E0 is first rewritten by R0 with W0 and "1", and any other Uri is sent only when the
 * zzhJ flag is on.
 */
package viet.dev.apps.autochangewallpaper;

import android.net.Uri;
import android.os.RemoteException;

import com.google.android.gms.ads.internal.client.zzbd;
import com.google.android.gms.ads.internal.util.client.zzo;
import com.google.android.gms.ads.internal.util.zze;
import com.google.android.gms.ads.nonagon.signalgeneration.zzau;
import com.google.android.gms.internal.ads.zzbcv;
import com.google.android.gms.internal.ads.zzbde;
import com.google.android.gms.internal.ads.zzbuf;
import com.google.android.gms.internal.ads.zzgdj;

import java.util.List;
import java.util.Objects;

public final class UriCallback implements zzgdj {
    public final zzau service;
    public final zzbuf listener;
    /**
     * When true, the per-Uri pass runs even if zzau.C0 returns false.
     */
    public final boolean alwaysNotify;

    public UriCallback(zzau service, zzbuf listener, boolean alwaysNotify) {
        this.listener=listener;
        this.alwaysNotify=alwaysNotify;
        // The service is checked for null when the callback is built, not when a result arrives.
        Objects.requireNonNull(service);
        this.service=service;
    }

    @Override
    public final void zza(Throwable t) {
        try {
            // String.valueOf turns a null message into the text "null", so the concat never fails
            // on it.
            this.listener.zze("Internal error: ".concat(String.valueOf(t.getMessage())));
        } catch (RemoteException e) {
            int ignored = zze.zza;
            zzo.zzh("", e);
        }
    }

    @Override
    public final void zzb(Object result) {
        final zzau service = this.service;
        final zzbuf listener = this.listener;
        // The result is cast without a check; a value that is not a List of Uri fails here,
        // outside the try block.
        List<Uri> uris = (List<Uri>) result;
        try {
            zzau.y0(service, uris);
            listener.zzf(uris);
            // The listener has already received the full list before this point, whether or not
            // the per-Uri pass runs.
            if (zzau.C0(service) || alwaysNotify) {

                for (Uri uri : uris) {
                    final boolean matches = service.E0(uri);
                    if (matches) {
                        // A matching Uri is replaced by the rewritten one, and it is the rewritten
                        // address that zzd receives.
                        uri = zzau.R0(service, uri, zzau.W0(service), "1");
                        final String address = uri.toString();
                        zzau.V0(service).zzd(address, null, null, null);
                    } else {
                        final zzbcv flag = zzbde.zzhJ;
                        // The flag is read once per non-matching Uri, not once for the whole list.
                        final boolean booleanValue = (Boolean) zzbd.zzc().zzb(flag);
                        if (booleanValue) {
                            final String address = uri.toString();
                            zzau.V0(service).zzd(address, null, null, null);
                        }
                    }
                }
            }
        } catch (RemoteException e) {
            // Only RemoteException is caught and logged; other exceptions from the helpers
            // propagate to the caller.
            int ignored = zze.zza;
            zzo.zzh("", e);
        }
    }
}
