/*
 * Background half of saving a crop. doInBackground calls saveCurrentCropData on the fragment, then
 * stores its cropData through mainActivity.saveCropItem, and yields true only if that succeeds;
 * any throw yields false. onPostExecute hides the loading indicator and logs the result. On
 * success it shows message 3, whose callback leaves the screen.
 */
package viet.dev.apps.autochangewallpaper;

public class SaveCropDataTask extends BackgroundTask {
    public final CropImageFragment fragment;

    public SaveCropDataTask(CropImageFragment cropImageFragment) {
        this.fragment = cropImageFragment;
    }

    @Override
    public Boolean doInBackground() {
        try {
            fragment.saveCurrentCropData();
            if (fragment.cropData != null && fragment.cropData.isValid()){
                if(fragment.mainActivity.saveCropItem(fragment.cropData, fragment.photoPosition, fragment.fromFragment)){
                    return true;

                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onPostExecute(Object b) {
        final Boolean boolean1 = (Boolean) b;
        try {
            fragment.hideLoading();
            try {
                if (boolean1 != null && boolean1.booleanValue()) {
                    fragment.logSaveResult(true);
                    fragment.mainActivity.showMessage(3, R.string.msg_save_crop_data_success, () -> refreshCropView());
                    return;
                }
                fragment.logSaveResult(false);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // Reached on a false result and when logging or showMessage throws.
            fragment.showToast(R.string.msg_has_error);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void refreshCropView() {
        fragment.goBack();
    }
}
