/*
 * Unlock-dialog callback that, once unlocked, enables the blurred-background fit option on the
 * fragment, passing true as the second flag; cancel does nothing.
 */
package viet.dev.apps.autochangewallpaper;

public class BlurBgUnlockCallback implements ConfirmCallback {
    private final SettingsFragment fragment;
    public BlurBgUnlockCallback(SettingsFragment fragment){
        this.fragment=fragment;
    }
    @Override
    public void onCancel() {

    }

    @Override
    public void onUnlocked() {
        fragment.setBlurBgFit(true, true);

    }
}
