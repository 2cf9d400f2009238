/*
 * A Runnable that starts the given animation on the view from VastInformationIconView.a, then
 * queues a call to VastInformationIconView.d.
 */
package com.socdm.d.adgeneration.video.view;

import android.os.Handler;
import android.os.Looper;

import com.socdm.d.adgeneration.nativead.icon.ADGAnimation;

public class a implements Runnable {
    public final ADGAnimation a;
    public final VastInformationIconView b;

    public a(VastInformationIconView iconView, ADGAnimation animation) {
        this.b = iconView;
        this.a = animation;
    }

    @Override
    public void run() {
        VastInformationIconView.a(b).startAnimation(a);
        // Uses the looper of the thread running this, so run must execute on a looper thread for
        // the Handler to be built.
        new Handler(Looper.myLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                VastInformationIconView.d(
                        b,
                        VastInformationIconView.b(b),
                        true);
            }
        }, 0);
    }
}
