/*
 * Releasable whose execute calls AddPhotosTask.openLastPhoto with the task held from construction.
 */
package viet.dev.apps.autochangewallpaper;

public final class PlayerReleaseAction implements Releasable {

  public final AddPhotosTask impl;

  public PlayerReleaseAction(AddPhotosTask impl) {
    this.impl = impl;
  }

  @Override
  public final void execute() {
    AddPhotosTask.openLastPhoto(impl);
  }

}
