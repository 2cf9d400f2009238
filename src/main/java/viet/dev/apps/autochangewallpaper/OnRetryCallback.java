package viet.dev.apps.autochangewallpaper;

/**
 * Told when MainActivity.applyAlbum has made the album of a waiting "start now" the running one:
 * hides the spinner that retryWaitingPosition showed.
 */
public class OnRetryCallback implements CompletionListener {
    private final BaseDetailFragment fragment;

    public OnRetryCallback(BaseDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onComplete() {
        try {
            fragment.hideLoading();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
