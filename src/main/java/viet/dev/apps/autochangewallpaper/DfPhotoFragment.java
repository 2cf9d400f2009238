package viet.dev.apps.autochangewallpaper;

/**
 * The photos tab child used while there are no recommended photos to show (useDefaultPhotos):
 * it points the user at their own albums and folders.
 */
public class DfPhotoFragment extends BaseFragment2 {
    @Override
    public int getLayoutId() {
        return R.layout.fragment_df_photo;
    }
}
