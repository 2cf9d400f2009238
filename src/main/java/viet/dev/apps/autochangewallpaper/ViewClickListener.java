/*
 * Forwards each click, with the clicked view, to the static ViewClickHost.onViewClick, passing the
 * stored host.
 */
package viet.dev.apps.autochangewallpaper;

import android.view.View;

public final class ViewClickListener implements ActionClickListener {
    public final ViewClickHost owner;
    public ViewClickListener(ViewClickHost owner) {
        this.owner=owner;
    }
    @Override public final void onClick(View view) {
        ViewClickHost.onViewClick(owner, view);
    }
}
