package viet.dev.apps.autochangewallpaper;

import viet.dev.apps.autochangewallpaper.activities.MainActivity;

/**
 * Runs one Flickr search for MainActivity.searchFlickr: the request off the main thread, then the
 * result handed to FlickrPhotoManager, which reports photos to the listener and errors as toasts.
 */
public class FlickrSearchTask extends BackgroundTask<FlickrItem, PhotoResult> {
    public final MainActivity activity;
    public final SelectionListener callback;
    /**
     * Tells the search which photos are already saved (the secondary list: the tmp folder) and
     * places ad slots in the result lists; premium users get pagers that place none.
     */
    public final FlickrPhotoManager.QueueProvider queue = new FlickrPhotoManager.QueueProvider() {
        @Override
        public boolean isSaved(boolean isTriMode, String fileName) {
            return isTriMode ? activity.isTmpDownloaded(fileName) : activity.isDownloaded(fileName);
        }

        @Override
        public PhotoPager getPrimaryPager(boolean isTriMode) {
            return activity.isPremium() ? new PhotoPager(0, 1) : activity.getPager();
        }

        @Override
        public PhotoPager getSecondaryPager(boolean isTriMode) {
            return activity.isPremium() ? new PhotoPager(0, 1) : activity.getSecondPager();
        }
    };

    public FlickrSearchTask(MainActivity activity, SelectionListener callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public PhotoResult doInBackground(FlickrItem query) {
        try {
            return FlickrPhotoManager.getInstance().fetchPhotosThrottled(query, queue);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onPostExecute(PhotoResult result) {
        activity.hideProgress();
        FlickrPhotoManager.getInstance().handleResult(result, activity::showToast, callback);
    }
}
