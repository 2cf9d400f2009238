/*
 * Forwards each click on a view to HomeFragment.onStopClick, passing along the fragment supplied
 * at construction and the clicked view.
 */
package viet.dev.apps.autochangewallpaper;

import android.view.View;

public final class ClickForwarder2 implements ActionClickListener {
    public final HomeFragment owner;

    public ClickForwarder2(HomeFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        HomeFragment.onStopClick(this.owner, view);
    }
}
