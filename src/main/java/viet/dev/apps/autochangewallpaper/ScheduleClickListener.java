/*
 * Forwards each click to SelectPhotoFragment.toggleFlickrDisplay, passing the fragment it was
 * built with and the clicked view.
 */
package viet.dev.apps.autochangewallpaper;

import android.view.View;

public final class ScheduleClickListener implements ActionClickListener {

  public final SelectPhotoFragment fragment;

  public ScheduleClickListener(SelectPhotoFragment f) {
    this.fragment = f;
  }

  @Override
  public final void onClick(View v) {
    SelectPhotoFragment.toggleFlickrDisplay(this.fragment, v);
  }
}
