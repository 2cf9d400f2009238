/*
 * Holds a pending double- and triple-tap selection and, once unlocked, saves it through the
 * listener's fragment with the apply-next-time flag set, which also stores rewarded_act_tap;
 * cancel discards it.
 */
package viet.dev.apps.autochangewallpaper;

public class TapUnlockCallback implements ConfirmCallback {

    private final TapActionListener listener;
    private final int doubleTapAction;
    private final int tripleTapAction;

    public TapUnlockCallback(TapActionListener listener, int doubleTapAction, int tripleTapAction){
        this.listener=listener;
        this.doubleTapAction=doubleTapAction;
        this.tripleTapAction=tripleTapAction;
    }
    @Override
    public void onCancel() {

    }

    @Override
    public void onUnlocked() {
        listener.fragment.saveTapActions(doubleTapAction, tripleTapAction, true);
    }
}
