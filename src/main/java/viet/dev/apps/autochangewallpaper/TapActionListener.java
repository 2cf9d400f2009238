/*
 * Handles the tap-action dialog's result. Unchanged selections are ignored, and a selection
 * containing album actions (3 or 4) must first get false from checkLimit. For a non-premium user
 * without rewarded_act_tap, a newly chosen nonzero action opens an unlock dialog, and its
 * TapUnlockCallback saves the selection later; otherwise the fragment saves directly.
 */
package viet.dev.apps.autochangewallpaper;

public class TapActionListener implements TapActionDialog.Listener {

    public final SettingsFragment fragment;

    public TapActionListener(SettingsFragment fragment){
        this.fragment=fragment;
    }

    @Override
    public void onActionsSelected(int doubleTapAction, int tripleTapAction) {
        try {
            // Does nothing when both actions are unchanged. If either action is 3 or 4, it
            // continues only when checkLimit returns false.
            if( // only when something changed
                    (doubleTapAction!=fragment.getDoubleTapAction()||tripleTapAction!=fragment.getTripleTapAction())&&
                            // album actions go through the requirement check first
                            (
                                    (doubleTapAction!=3&&tripleTapAction!=3&&doubleTapAction!=4&&tripleTapAction!=4)
                                            ||
                                            !fragment.activity.checkLimit(true,false,"TapToSwA")
                            )
            ){
                // Only newly chosen nonzero actions are gated, so clearing an action to 0 needs no
                // unlock. Example: with current double 1 and triple 2, choosing double 0 and
                // triple 2 saves directly, while choosing double 1 and triple 1 opens the unlock
                // dialog.
                if(!fragment.activity.isPremium()&&
                        (
                                (doubleTapAction!=fragment.getDoubleTapAction()&&doubleTapAction!=0)||
                                        (tripleTapAction!=fragment.getTripleTapAction()&&tripleTapAction!=0)
                        )
                        &&
                        !fragment.activity.getBoolPref("rewarded_act_tap")
                ){
                    fragment.activity.showLimitDialog(R.string.title_unlock_feature,
                            fragment.getString(fragment.activity.isPremiumOnly()?R.string.msg_unlock_feature_only_premium:R.string.msg_unlock_feature),
                            true,"ActTap",new TapUnlockCallback(TapActionListener.this,doubleTapAction,tripleTapAction));
                    return;
                }
                fragment.saveTapActions(doubleTapAction,tripleTapAction,false);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequirementClicked() {
        try {
            // Uses the same tag as the album check; the callback closes the tap dialog held by the
            // fragment.
            fragment.activity.checkLimitWithCallback(true,false, "TapToSwA", () -> dismissTapActionDialog(TapActionListener.this));
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    private static void dismissTapActionDialog(TapActionListener listener){
        try {
            listener.fragment.tapActionDialog.dismiss();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
