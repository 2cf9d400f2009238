/*
 * A Releasable that holds a MainActivity and, when executed, hands it to
 * MainActivity.handleRefresh.
 */
package viet.dev.apps.autochangewallpaper;

import viet.dev.apps.autochangewallpaper.activities.MainActivity;

public final class ActivityRefresher implements Releasable {
    public final MainActivity activity;

    public ActivityRefresher(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void execute() {
        // The stored activity is passed through unchanged.
        MainActivity.handleRefresh(this.activity);
    }
}
