/*
 * Unlock-dialog callback that, once unlocked, enables change mode 2 (screen off) on the fragment,
 * deselecting the other modes; cancel does nothing.
 */
package viet.dev.apps.autochangewallpaper;

public class ActCWOffCallback implements ConfirmCallback {
    private final SettingsFragment fragment;
    public ActCWOffCallback(SettingsFragment fragment){
        this.fragment=fragment;
    }
    @Override
    public void onCancel() {

    }

    @Override
    public void onUnlocked() {
        fragment.setChangeMode(2, true, true);
    }
}
