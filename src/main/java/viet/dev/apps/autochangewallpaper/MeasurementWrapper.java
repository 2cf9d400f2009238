/*
 * Adapts a zzfb instance to the vm1 interface: every method forwards its arguments unchanged to
 * one delegate method and returns that result, keeping no state of its own.
 */
package viet.dev.apps.autochangewallpaper;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.zzfb;

import java.util.List;
import java.util.Map;

public final class MeasurementWrapper implements vm1
{
    /**
     * Final and set once in the constructor, so each wrapper always talks to the same delegate.
     */
    public final zzfb delegate;

    public MeasurementWrapper(final zzfb delegate) {
        this.delegate = delegate;
    }

    @Override
    public final Map b(final String s, final String s2, final boolean b) {
        return delegate.zzC(s, s2, b);
    }

    @Override
    public final void a(final String s, final String s2, final Bundle bundle) {
        delegate.zzi(s, s2, bundle);
    }

    @Override
    public final void c(final String s, final String s2, final Bundle bundle) {
        delegate.zzm(s, s2, bundle);
    }

    /**
     * The method names differ between the two interfaces, so the pairings here, such as zzn to zzv
     * and zzm to zzu, are the only record of which call maps to which; keep them intact when
     * editing.
     */
    @Override
    public final void zzn(final String s) {
        delegate.zzv(s);
    }

    @Override
    public final void zzm(final String s) {
        delegate.zzu(s);
    }

    @Override
    public final List zzq(final String s, final String s2) {
        return delegate.zzn(s, s2);
    }

    @Override
    public final void zzo(final Bundle bundle) {
        delegate.zzl(bundle);
    }

    @Override
    public final String zzh() {
        return delegate.zzA();
    }

    @Override
    public final String zzi() {
        return delegate.zzB();
    }

    @Override
    public final String zzj() {
        return delegate.zzy();
    }

    @Override
    public final long zzl() {
        return delegate.zzz();
    }

    @Override
    public final String zzk() {
        return delegate.zzx();
    }

    @Override
    public final int zzr(final String s) {
        return delegate.zzF(s);
    }
}
