/*
 * Detail pager over the photos supplied by FlickrPhotoManager, with a header showing the title and
 * a bottom bar for the download, add-to-album and set-as actions. Each action reads the pager's
 * current PhotoItem, skips marker entries and passes the work to MainActivity with this fragment
 * as listener. Reaching the last page asks the activity to search for the next source; the saving
 * flag blocks further requests until onSelectionChanged delivers the results to the adapter. The
 * start position travels in the arguments under extraCurrentPosition.
 */
package viet.dev.apps.autochangewallpaper;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import viet.dev.apps.autochangewallpaper.activities.MainActivity;

public class FlickrDetailFragment extends DetailPagerFragment implements ItemSelectListener, SelectionListener {

    /**
     * Created once by showDialogIfReady and reused afterwards; dismissed in onDestroyView.
     */
    public ProgressDialog dialog;

    /**
     * onViewCreated reads the position stored here and then removes it.
     */
    public static FlickrDetailFragment newInstance(int position){
        FlickrDetailFragment fragment = new FlickrDetailFragment();
        Bundle args = new Bundle();
        args.putInt("extraCurrentPosition", position);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Restores from the bundle produced by saveInstanceArgs. A null bundle leaves the fragment
     * without arguments, so it opens at position 0.
     */
    public static FlickrDetailFragment newInstanceFromBundle(Bundle savedState){
        FlickrDetailFragment fragment = new FlickrDetailFragment();
        if(savedState != null)
            fragment.setArguments(savedState);
        return fragment;
    }

    /**
     * True while a next-page request is outstanding. onPageChanged skips paging while it is set,
     * and onSelectionChanged clears it when results arrive.
     */
    public boolean saving;

    /**
     * Runs only when the manager reports a valid source: it requests the next source through
     * saveToFlickr, then logs an analytics label. Any exception is printed and swallowed.
     */
    private void loadNextPage(){
        try {
            FlickrPhotoManager photoManager = FlickrPhotoManager.getInstance();
            if(photoManager.isSourceValid()) {
                FlickrItem nextFlickrItem = photoManager.getNextSource();
                saveToFlickr(nextFlickrItem);
                // The label is "P" plus the page number, then "_" and a key. For example, page 3
                // for type 2 gives "P3_" plus the name. Any other type uses the id.
                Analytics.logEvent(new AnalyticsEvent("FlickrActions",
                        "P" + nextFlickrItem.page +
                                "_" + (nextFlickrItem.type == 2 ? nextFlickrItem.name : nextFlickrItem.id)));
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * These listener callbacks receive plain objects and cast them to PhotoItem, so the adapter
     * must hold only PhotoItem entries.
     */
    @Override
    public Object getItemImage(boolean fullImageNeeded, Object item) {
        return getItemUrl(fullImageNeeded, (PhotoItem) item);
    }

    @Override
    public int getItemIndex(Object item) {
        return getItemId((PhotoItem) item);
    }

    @Override
    public boolean isItemHidden(Object item) {
        return isDeleted((PhotoItem) item);
    }

    @Override
    public void goBack() {
        showDetailOrBack();
    }

    @Override
    public void onBindItem(Object item, int position) {
        bindItem((PhotoItem) item, position);
    }

    @Override
    public void onItemChanged(Object item) {
        updateActionVisibility((PhotoItem) item);
    }

    public int getItemId(PhotoItem item){
        return item.id;
    }

    /**
     * Marker entries count as hidden, and every action method returns early on them.
     */
    public boolean isDeleted(PhotoItem item){
        return item.isMarker;
    }

    /**
     * Skips marker pages and invalid activities. Otherwise it asks the activity for an album and
     * continues in onAlbumChosen with the item that was current when the button was pressed.
     */
    public final void sendAction(){
        try {
            if(mainActivity == null || mainActivity.isInvalid())
                return;

            PhotoItem item = (PhotoItem)pagerAdapter.getItem(pagerBinding.viewPager.getCurrentItem());
            if(item.isMarker)
                return;

            mainActivity.pickAlbum(album -> onAlbumChosen(item, album));
        } catch (Throwable e){
            e.printStackTrace();
        }
    }

    /**
     * A null album is ignored. The duplicate lookup by name and download directory runs only for
     * albums with at least one photo; an empty album goes straight to addToAlbum.
     */
    private void onAlbumChosen(PhotoItem item, Album album){
        if(album != null){
            try {
                if(album.numPhoto > 0){
                    WallpaperRepository.getInstance();
                    if(WallpaperRepository.LivePhotoDao.existsInAlbum(album.id, item.getName(), mainActivity.getDownloadDirPath())){
                        showToast(R.string.msg_already_add_to_album);
                        return;
                    }
                }
                mainActivity.addToAlbum(album, item, this);
            } catch (Throwable e){
                e.printStackTrace();
            }
        }
    }

    /**
     * The dialog reports the chosen action to performEdit, which reads the pager's current item at
     * that moment.
     */
    public final void showDialogIfReady(){
        try{
            if(mainActivity == null || mainActivity.isInvalid())
                return;
            if(dialog == null){
                dialog = new ProgressDialog(mainActivity, true, action -> performEdit(action));
            }
            dialog.show();
        } catch (Throwable e){
            e.printStackTrace();
        }
    }

    public final void dismissDialog(){
        if(dialog != null)
            dialog.dismiss();
    }

    /**
     * An item that is already downloaded gets a toast instead. Otherwise permission request 1 must
     * succeed before startDownload runs.
     */
    public final void downloadCurrent(){
        try{
            if(mainActivity == null)
                return;
            PhotoItem item = (PhotoItem)pagerAdapter.getItem(pagerBinding.viewPager.getCurrentItem());
            if(item.isMarker)
                return;

            if(item.downloaded) {
                showToast(R.string.msg_already_dl);
                return;
            }
            mainActivity.checkPermission(1, () -> startDownload());
        } catch (Throwable e){
            e.printStackTrace();
        }

    }

    /**
     * Reads the current page again when the permission callback fires, so the item downloaded is
     * the one shown at that time. Its pager index is stored on the item before the item is passed
     * on.
     */
    private void startDownload(){
        try {
            int currentItem = pagerBinding.viewPager.getCurrentItem();
            PhotoItem item = (PhotoItem)pagerAdapter.getItem(currentItem);
            item.position = currentItem;
            mainActivity.downloadPhoto(item, this);
        } catch (Throwable e){
            e.printStackTrace();
        }
    }

    /**
     * CROP opens the crop screen with request code 13, the same value getRequestCode returns;
     * every other action goes to applyEdit with no extra argument.
     */
    public final void performEdit(EditAction action){
        try{
            if(mainActivity == null)
                return;
            PhotoItem item = (PhotoItem)pagerAdapter.getItem(pagerBinding.viewPager.getCurrentItem());
            if(item.isMarker)
                return;

            if(action == EditAction.CROP)
                mainActivity.openCrop(item, 13);
            else
                mainActivity.applyEdit(item, action, null);
        } catch (Throwable e){
            e.printStackTrace();
        }
    }

    /**
     * Does nothing without an activity or when isUnavailable reports true; otherwise opens the
     * detail screen built for the current position.
     */
    public void showDetailOrBack(){
        if(mainActivity == null || isUnavailable())
            return;

        MainActivity activity = mainActivity;
        activity.openScreen(activity.buildDetailScreen(getCurrentPosition(), true));
    }

    /**
     * Returns null for markers or when the URL for the requested size is empty. Downloaded or
     * cached items resolve to a local file by name, and all others return the full or thumbnail
     * URL.
     */
    public Object getItemUrl(boolean fullImageNeeded, PhotoItem item) {

        if(item == null || item.isMarker || TextUtils.isEmpty(fullImageNeeded ? item.url : item.urlThumb))
            return null;
        if(item.downloaded || item.hasCache){
            return mainActivity.getFile(item.hasCache, item.getName());
        }
        return fullImageNeeded ? item.url : item.urlThumb;

    }

    @Override
    public ActionCode[] getFragmentOptions() {
        return null;
    }

    public HeaderBinding infoBinding;
    public ViewDetailBottomRcmBinding actionBinding;

    @Override
    public String getScreenName() {
        return "DetailDLFlickr";
    }

    /**
     * Uses the same value, 13, as the crop request in performEdit.
     */
    @Override
    public int getRequestCode() {
        return 13;
    }

    /**
     * The header goes into the pager's top container and the action bar into its bottom container.
     */
    @Override
    public void createBindings(LayoutInflater inflater, ViewGroup container) {
        infoBinding = HeaderBinding.inflate(inflater, container, false);
        pagerBinding.topContainer.addView(infoBinding.getRoot());

        actionBinding = ViewDetailBottomRcmBinding.inflate(inflater, container, false);
        pagerBinding.bottomContainer.addView(actionBinding.getRoot());
    }

    /**
     * Hides the download control once the item is downloaded and shows it otherwise;
     * updateActionVisibility applies the same rule when an item changes.
     */
    public void bindItem(PhotoItem item, int position){
        infoBinding.tvTitle.setText(item.getLabel());
        int dlVisibility = item.downloaded ? View.GONE : View.VISIBLE;
        actionBinding.vDL.setVisibility(dlVisibility);
    }

    public void updateActionVisibility(PhotoItem item){
        int dlVisibility = item.downloaded ? View.GONE : View.VISIBLE;
        actionBinding.vDL.setVisibility(dlVisibility);
    }

    /**
     * A null or empty photo list sends the user back before any pager setup. The start position is
     * read once and removed from the arguments, and it falls back to 0 when it is past the end,
     * e.g. 25 with 20 photos.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ArrayList list = FlickrPhotoManager.getInstance().getPhotos(true);
        if(list == null || list.isEmpty()){
            goBack();
            return;
        }
        Bundle args = getArguments();
        int currentPosition = 0;
        if(args != null && getArguments().containsKey("extraCurrentPosition")){
            currentPosition = getArguments().getInt("extraCurrentPosition", 0);
            getArguments().remove("extraCurrentPosition");
        }
        if(currentPosition >= list.size())
            currentPosition = 0;

        setupPager();
        setOnClick(actionBinding.btnDL, v -> downloadCurrent());
        // The album and set-as buttons both go through performAction, and errors thrown there are
        // printed rather than propagated.
        setOnClick(actionBinding.btnAddToAlbum, v -> {
            try {
                mainActivity.performAction(() -> sendAction());
            } catch (Throwable e1){
                e1.printStackTrace();
            }
        });
        setOnClick(actionBinding.btnSetAs, v -> {
            try {
                mainActivity.performAction(() -> showDialogIfReady());
            } catch (Throwable e1){
                e1.printStackTrace();
            }
        });

        pagerAdapter.setItems(list, currentPosition);
    }

    /**
     * Requests the next page when the last item is reached, e.g. position 19 of 20, unless a
     * request is pending or the source is exhausted. Position 0 never triggers it, so a one-item
     * list does not page.
     */
    @Override
    public void onPageChanged(int currentPosition) {
        if(!saving){
            try{
                FlickrPhotoManager photoManager = FlickrPhotoManager.getInstance();
                if(!photoManager.isSourceExhausted()){
                    if(currentPosition > 0 && currentPosition == pagerAdapter.getItemCount() - 1) { // last page
                        loadNextPage();
                        return;
                    }
                }
            } catch (Throwable e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null if reading the current position throws.
     */
    public Bundle saveInstanceArgs() {
        try {
            Bundle args = new Bundle();
            args.putInt("extraCurrentPosition", getCurrentPosition());
            return args;
        } catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onPageSelected(int position) {
    }

    /**
     * Selected results are appended; otherwise they replace the list, which is then shown from
     * position 0. Null or empty results change nothing, but saving is cleared in every case so
     * paging can resume.
     */
    @Override
    public void onSelectionChanged(ArrayList pickedItems, boolean selected) {
        try {
            if(pagerAdapter != null && pickedItems != null && !pickedItems.isEmpty()) {
                if (selected)
                    pagerAdapter.addItems(pickedItems);
                else
                    pagerAdapter.setItems(pickedItems, 0);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        saving = false;
    }

    public void onLayoutChanged(int orientation, boolean forInitialLoad) {

    }

    /**
     * Dismisses the dialog before the base class tears down the view.
     */
    @Override
    public void onDestroyView() {
        try {
            dismissDialog();
        } catch (Throwable e){
            e.printStackTrace();
        }
        super.onDestroyView();
    }

    /**
     * Only hides the download control; this method never makes it visible again.
     */
    @Override
    public void onItemDeselected(int position) {
        try {
            PhotoItem item = (PhotoItem)pagerAdapter.getItem(pagerBinding.viewPager.getCurrentItem());
            if(item.downloaded){
                actionBinding.vDL.setVisibility(View.GONE);
            }
        } catch (Throwable e){
            e.printStackTrace();
        }
    }

    /**
     * Sets saving before the request so paging stays blocked. The flag is reset if the activity is
     * invalid or the call throws; otherwise it stays set until onSelectionChanged runs.
     */
    public final void saveToFlickr(FlickrItem flickrItem){
        try {
            saving = true;
            if(mainActivity.isInvalid()) {
                saving = false;
                return;
            }
            mainActivity.searchFlickr(flickrItem, this);
        } catch (Exception e) {
            e.printStackTrace();
            saving = false;
        }
    }
}
