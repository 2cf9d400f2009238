/*
 * Click listener that passes each clicked view, together with the SettingsFragment given at
 * construction, to SettingsFragment.onViewClick.
 */
package viet.dev.apps.autochangewallpaper;

import android.view.View;

public final class ClickForwarder implements ActionClickListener {

  public final SettingsFragment owner;

  public ClickForwarder(SettingsFragment owner) {
    this.owner = owner;
  }

  @Override
  public final void onClick(View view) {
    SettingsFragment.onViewClick(owner, view);
  }

}
