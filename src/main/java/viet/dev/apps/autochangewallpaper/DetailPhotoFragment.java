/*
 * Shows the photos of the main activity's photo source one per page, with a title header and a
 * bottom action bar. When the view is created it takes a start position from the arguments and
 * either fills the pager with items already held by the source or asks the activity to load them.
 * Scrolling near the end requests the next page, and loadingMore keeps only one such request in
 * flight until onLoadFinished appends the result. The bottom buttons lead to album saving, a
 * larger view, or an options dialog whose choice reaches startEdit. getPhotoImage decides whether
 * each page shows a local file or a remote URL.
 */
package viet.dev.apps.autochangewallpaper;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class DetailPhotoFragment extends DetailPagerFragment implements PagedListener, ItemSelectListener {
    public HeaderBinding headerBinding;
    public ViewDetailBottomRcmBinding contentBinding;
    /**
     * True while a next-page request is outstanding; set in onPageScrolled and cleared by
     * onLoadFinished, or by loadMore when it skips the request.
     */
    public boolean loadingMore;
    /**
     * Page the pager opens on; read from the arguments in onViewCreated and reused when
     * onPhotosLoaded replaces the items.
     */
    public int startPosition = 0;
    /**
     * used to show dialog
     **/
    public ProgressDialog dialog;

    /**
     * Stores the position under "extraCurrentPosition", the same key that saveState writes and
     * onViewCreated reads.
     */
    public static DetailPhotoFragment newInstance(int currentPosition) {
        DetailPhotoFragment fragment = new DetailPhotoFragment();
        Bundle args = new Bundle();
        args.putInt("extraCurrentPosition", currentPosition);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Accepts a Bundle made by saveState as the arguments; a null bundle leaves the arguments
     * unset, so startPosition stays 0.
     */
    public static DetailPhotoFragment newInstanceFromBundle(Bundle savedInstanceState) {
        DetailPhotoFragment fragment = new DetailPhotoFragment();
        if (savedInstanceState != null)
            fragment.setArguments(savedInstanceState);
        return fragment;
    }

    /**
     * Relies on pagerBinding already existing, since both inflated layouts are added to its top
     * and bottom containers.
     */
    @Override
    public void createBindings(LayoutInflater inflater, ViewGroup container) {
        headerBinding = HeaderBinding.inflate(inflater, container, false);
        pagerBinding.topContainer.addView(headerBinding.getRoot());
        contentBinding = ViewDetailBottomRcmBinding.inflate(inflater, container, false);
        pagerBinding.bottomContainer.addView(contentBinding.getRoot());
    }

    @Override
    public ActionCode[] getFragmentOptions() {
        // Returns null rather than an empty array, so this screen supplies no extra options.
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null && getArguments().containsKey("extraCurrentPosition")) {
            startPosition = getArguments().getInt("extraCurrentPosition", 0);
            // Removing the key makes the stored position apply once; a later onViewCreated on the
            // same arguments keeps the current startPosition.
            getArguments().remove("extraCurrentPosition");
        }
        setupPager();
        // The download button is wired only for non-local sources, whose photos are not yet files
        // on the device.
        if (!mainActivity.getPhotoSource().isLocal()) {
            setClickListener(contentBinding.btnDL, this::onDownloadClick);
        }
        // The shared bar's middle button opens the large view here, so it takes that label.
        ((TextView) contentBinding.btnAddToAlbum.getChildAt(0)).setText(R.string.btn_view_photo);
        setClickListener(contentBinding.btnAddToAlbum, this::onPrimaryActionClick);
        setClickListener(contentBinding.btnSetAs, this::onSecondaryActionClick);
        // With items already in the source, the pager opens at startPosition at once; otherwise
        // the activity is asked to load photos, with this fragment passed as the listener.
        if (mainActivity.getPhotoSource().getCount() > 0) {
            try {
                pagerAdapter.setItems(mainActivity.getPhotoSource().getItems(), startPosition);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            mainActivity.loadPhotos(this);
        }
    }

    @Override
    public String getScreenName() {
        return "DetailPhotoRcm";
    }

    /**
     * hide the bottom bar when the current photo is already downloaded
     **/
    @Override
    public void onPageSelected(int position) {
        try {
            // Reads the pager's current item instead of the position argument, and only ever hides
            // vDL; showing it again is left to bindItemView and updateEditVisibility.
            final PhotoItem item = (PhotoItem) pagerAdapter.getItem(pagerBinding.viewPager.getCurrentItem());
            if (item.downloaded) {
                contentBinding.vDL.setVisibility(View.GONE);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageScrolled(int currentItem) {
        // Skips while a load is running or the source reports its last page; otherwise a load
        // starts within three items of the end, e.g. with 20 items at currentItem 17 (17 >= 20 -
        // 3).
        if (!loadingMore) {
            if (!mainActivity.getPhotoSource().isLastPage()) {
                if (currentItem >= pagerAdapter.getItemCount() - 3) {
                    loadingMore = true;
                    loadMore();
                }
            }
        }
    }

    @Override
    public void onStartRefresh() {
        refreshCurrentPage();
    }

    /**
     * re-config for UI when receive data
     **/
    @Override
    public void onBindItem(Object item, int position) {
        bindItemView((PhotoItem) item, position);
    }

    /**
     * re-config for UI when the item changes
     **/
    @Override
    public void onItemChanged(Object item) {
        updateEditVisibility((PhotoItem) item);
    }

    @Override
    public void onItemDeselected(int position) {
    }

    @Override
    public void onDestroyView() {
        // The dialog is dismissed before teardown, and any exception is swallowed so
        // super.onDestroyView always runs.
        try {
            dismissDialog();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        super.onDestroyView();
    }

    @Override
    public int getRequestCode() {
        return 14;
    }

    /**
     * Returns the current position under the key onViewCreated reads, or null if
     * getCurrentPosition throws.
     */
    public Bundle saveState() {
        try {
            Bundle state = new Bundle();
            state.putInt("extraCurrentPosition", getCurrentPosition());
            return state;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void loadMore() {
        try {
            // Loads only for local sources or when online; for an offline remote source the flag
            // is cleared at once so a later scroll can try again.
            if (mainActivity.getPhotoSource().isLocal() || !mainActivity.isOfflineMode()) {
                mainActivity.loadMorePhotos(this);
            } else {
                loadingMore = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestPermissionOrPrompt() {
        try {
            // Same local-or-online condition as loadMore; marker items are skipped, and the item
            // chosen here is the one handed to addToAlbum once an album is picked.
            if (mainActivity != null && (mainActivity.getPhotoSource().isLocal() || !mainActivity.isOfflineMode())) {
                PhotoItem item = (PhotoItem) pagerAdapter.getItem(pagerBinding.viewPager.getCurrentItem());
                if (!item.isMarker) {
                    mainActivity.pickAlbum(album -> addToAlbum(item, album));
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * show wallpaper options dialog
     **/
    private void showSaveDialog() {
        try {
            if (mainActivity != null) {
                PhotoItem item = (PhotoItem) pagerAdapter.getItem(pagerBinding.viewPager.getCurrentItem());
                // Only for non-marker items that are downloaded or can be fetched online; the
                // dialog is built once, reused later, and its choice goes through onEditAction to
                // startEdit.
                if (!item.isMarker && (item.downloaded || !mainActivity.isOfflineMode())) {
                    if (dialog == null) {
                        dialog = new ProgressDialog(mainActivity, true, this::onEditAction);
                    }
                    dialog.show();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void onPrimaryActionClick(View view) {
        try {
            mainActivity.performAction(this::openDetail);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * download to storage
     **/
    public final void downloadPhoto() {
        try {
            if (mainActivity != null) {
                final PhotoItem item = (PhotoItem) pagerAdapter.getItem(pagerBinding.viewPager.getCurrentItem());
                if (!item.isMarker) {
                    // An already downloaded photo just shows a toast; otherwise permission request
                    // 1 is made with requestPermissionOrPrompt as the follow-up.
                    if (item.downloaded) {
                        showToast(R.string.msg_already_dl);
                    } else {
                        mainActivity.requestPermission(1, this::requestPermissionOrPrompt);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onSecondaryActionClick(View view) {
        try {
            mainActivity.performAction(this::showSaveDialog);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    //view bigger photo
    private void openDetail() {
        try {
            int realPos = pagerBinding.viewPager.getCurrentItem();
            PhotoItem item = (PhotoItem) pagerAdapter.getItem(realPos);
            // The pager index is stored on the item so the larger view receives the photo's
            // position along with the photo.
            item.position = realPos;
            mainActivity.openPhoto(item, this);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void addToAlbum(PhotoItem photo, Album album) {
        try {
            // A null album does nothing; an album with photos is first checked for a file of the
            // same name in the download directory and shows a toast on a match, while an empty
            // album skips that check.
            if (album != null) {
                if (album.numPhoto > 0) {
                    WallpaperRepository.getInstance();
                    if (WallpaperRepository.LivePhotoDao.existsInAlbum(album.id,
                            photo.getFileName(),
                            mainActivity.getDownloadDirPath()))
                        showToast(R.string.msg_already_add_to_album);
                    else
                        mainActivity.savePhotoToAlbum(album, photo, this);
                } else {
                    mainActivity.savePhotoToAlbum(album, photo, this);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    private void onDownloadClick(View v) {
        downloadPhoto();
    }

    /**
     * start edit
     **/
    private void startEdit(EditAction action) {
        try {
            if (mainActivity != null) {
                final PhotoItem item = (PhotoItem) pagerAdapter.getItem(pagerBinding.viewPager.getCurrentItem());
                if (!item.isMarker) {
                    // CROP goes to cropPhoto with request code 14, the same value getRequestCode
                    // returns, and ends there; every other action goes to applyEdit with a null
                    // third argument.
                    if (action == EditAction.CROP) {
                        mainActivity.cropPhoto(item, 14);
                        return;
                    }
                    mainActivity.applyEdit(item, action, null);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void onEditAction(EditAction action) {
        startEdit(action);
    }

    public void refreshCurrentPage() {
        if (mainActivity != null) {
            // Skipped when there is no activity or isUnavailable reports true.
            if (!isUnavailable()) {
                mainActivity.showPageInfo(mainActivity.buildPageInfo(getCurrentPosition(), true), true);
            }
        }
    }

    /**
     * handle ui when bind item
     **/
    public void bindItemView(PhotoItem item, int position) {
        headerBinding.tvTitle.setText(item.getLabel());
        // vDL is hidden for downloaded photos and for any photo of a local source, and shown
        // otherwise.
        contentBinding.vDL.setVisibility(item.downloaded || mainActivity.getPhotoSource().isLocal() ? View.GONE : View.VISIBLE);
    }

    /**
     * update layout edit
     **/
    public void updateEditVisibility(PhotoItem item) {
        // Applies the same visibility rule as bindItemView.
        contentBinding.vDL.setVisibility(item.downloaded || mainActivity.getPhotoSource().isLocal() ? View.GONE : View.VISIBLE);
    }

    /**
     * append the loaded items
     **/
    @Override
    public void onLoadFinished(PageResult pageResult) {
        try {
            if (pageResult != null && pageResult.hasItems() && pagerAdapter != null)
                pagerAdapter.addItems(pageResult.getItems(true));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Cleared even for a null or empty page or after an exception, so paging can resume.
        loadingMore = false;
    }

    @Override
    public Object getItemImage(boolean isPreview, Object data) {
        return getPhotoImage(isPreview, (PhotoItem) data);
    }

    public Object getPhotoImage(boolean isPreview, PhotoItem photo) {
        // Null for a missing, marker or id-less photo; downloaded or local photos resolve to a
        // local image by file name, others to urlThumb for previews and url for full size.
        if (photo == null || photo.isMarker || TextUtils.isEmpty(photo.photoId))
            return null;
        if (photo.downloaded || mainActivity.getPhotoSource().isLocal()) {
            //has file
            return mainActivity.getLocalImage(mainActivity.getPhotoSource().isLocal(), photo.getFileName());
        }
        return isPreview ? photo.urlThumb : photo.url;
    }

    @Override
    public int getItemIndex(Object data) {
        return getPhotoIndex((PhotoItem) data);
    }

    public int getPhotoIndex(PhotoItem photo) {
        return photo.indexPhoto;
    }

    @Override
    public boolean isItemHidden(Object data) {
        return isPhotoHidden((PhotoItem) data);
    }

    public boolean isPhotoHidden(PhotoItem photo) {
        // Marker items are the same ones skipped by the download, album and edit actions.
        return photo.isMarker;
    }

    //replace the items with the loaded page
    @Override
    public void onPhotosLoaded(PageResult pageResult, int page, int pageSize) {
        // Unlike onLoadFinished, this replaces the pager items and reopens at startPosition.
        try {
            if (pageResult != null && pageResult.hasItems() && pagerAdapter != null)
                pagerAdapter.setItems(pageResult.getItems(true), startPosition);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
