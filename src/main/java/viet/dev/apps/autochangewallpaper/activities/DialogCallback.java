/*
 * Bridges a confirmation prompt to MainActivity: confirming runs performAction on the ActionItem
 * given at construction, and cancelling does nothing.
 */
package viet.dev.apps.autochangewallpaper.activities;

import viet.dev.apps.autochangewallpaper.ActionItem;
import viet.dev.apps.autochangewallpaper.ConfirmListener;

public class DialogCallback implements ConfirmListener {
    private final MainActivity activity;
    private final ActionItem item;

    public DialogCallback(MainActivity activity, ActionItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onConfirm() {
        activity.performAction(item);
    }

    /**
     * Cancelling leaves the item untouched.
     */
    @Override
    public void onCancel() {

    }
}
