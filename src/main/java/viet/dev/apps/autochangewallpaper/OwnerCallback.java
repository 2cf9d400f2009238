/*
 * Releasable whose execute forwards to the static FlickrDetailFragment.onItemSelected, passing the
 * fragment captured at construction.
 */
package viet.dev.apps.autochangewallpaper;

public final class OwnerCallback implements Releasable {
   public final FlickrDetailFragment owner;

   public OwnerCallback(FlickrDetailFragment owner) {
      this.owner = owner;
   }

   @Override
   public final void execute() {
      FlickrDetailFragment.onItemSelected(this.owner);
   }
}
