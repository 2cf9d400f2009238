/*
 * Unlock-dialog callback that, once unlocked, enables change mode 1 (back home) on the fragment,
 * deselecting the other modes; cancel does nothing.
 */
package viet.dev.apps.autochangewallpaper;

public class ActCWOnCallback implements ConfirmCallback {
    private final SettingsFragment fragment;
    public ActCWOnCallback(SettingsFragment fragment){
        this.fragment=fragment;
    }
    @Override
    public void onCancel() {

    }

    @Override
    public void onUnlocked() {
        fragment.setChangeMode(1, true, true);

    }
}
