/*
 * Captures an activity and an index so that execute can later call MainActivity.performAction with
 * them, as an ActivityCommand.
 */
package viet.dev.apps.autochangewallpaper;

import viet.dev.apps.autochangewallpaper.activities.MainActivity;

public final class MainActivityCallback implements ActivityCommand {

    public final MainActivity activity;
    public final int index;

    public MainActivityCallback(MainActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void execute() {
        MainActivity.performAction(activity, index);
    }
}
