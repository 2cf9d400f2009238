package viet.dev.apps.autochangewallpaper;

/**
 * The add action the activity runs for SelectPhotoFragment: starts adding the selected photos.
 */
public final class AddPhotosAction implements Runnable {
    public final SelectPhotoFragment fragment;

    public AddPhotosAction(SelectPhotoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        SelectPhotoFragment.retryLoad(fragment);
    }
}
