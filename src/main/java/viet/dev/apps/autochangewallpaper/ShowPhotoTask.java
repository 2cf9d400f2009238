package viet.dev.apps.autochangewallpaper;

/**
 * Runs after a "start now" set-as succeeded: refreshes the detail bars and tells the user.
 */
public class ShowPhotoTask implements Runnable {
    private final BaseDetailFragment fragment;

    public ShowPhotoTask(BaseDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        try {
            if (fragment.activity != null) {
                fragment.refreshViews();
                fragment.refreshInfo();
                fragment.activity.showToast(R.string.msg_set_as_wp_success);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
