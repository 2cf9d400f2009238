/*
 * Adapts a SettingsFragment to ActionClickListener, passing each clicked view with that fragment
 * to SettingsFragment.onSettingClick.
 */
package viet.dev.apps.autochangewallpaper;

import android.view.View;

public final class ViewClickForwarder implements ActionClickListener {
    public final SettingsFragment fragment;

    public ViewClickForwarder(SettingsFragment screen) {
        this.fragment = screen;
    }

    @Override
    public void onClick(View view) {
        SettingsFragment.onSettingClick(this.fragment, view);
    }
}
