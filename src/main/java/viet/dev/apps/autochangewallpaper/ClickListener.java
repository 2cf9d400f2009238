/*
 * Click handler that passes each clicked view, with the settings fragment stored at construction,
 * to the static SettingsFragment.openLocalConfig.
 */
package viet.dev.apps.autochangewallpaper;

import android.view.View;

/** Lambda: {@code SettingsFragment.openLocalConfig(owner, v)}. */
public final class ClickListener implements ActionClickListener {
  public final SettingsFragment owner;

  public ClickListener(SettingsFragment owner) {
    this.owner = owner;
  }

  @Override
  public final void onClick(View v) {
    SettingsFragment.openLocalConfig(owner, v);
  }
}
