/*
 * Consumer that casts its argument to ADGPlayerAdManager and calls callWhenOutOfView.
 */
package viet.dev.apps.autochangewallpaper;

import com.socdm.d.adgeneration.video.ADGPlayerAdManager;

public final class OutOfViewConsumer implements MraidCallbacks.Consumer {

    @Override
    public final void accept(Object object) {
        ((ADGPlayerAdManager) object).callWhenOutOfView();
    }
}
