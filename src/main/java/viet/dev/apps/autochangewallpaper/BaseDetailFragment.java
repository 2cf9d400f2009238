/*
 * Abstract pager screen that shows the photos of one album and lets the user make the current
 * photo the wallpaper. onViewCreated reads the album, start position and any waiting position from
 * a saved-state bundle nested in the arguments, which createArguments and saveInstanceState
 * produce in the same shape. startSetWallpaper does one of three things: it hands the photo to the
 * running live wallpaper, asks to activate the album first, or starts the live wallpaper and
 * remembers the position in waitingPosition. onLiveWallpaperStateChanged and
 * onWallpaperStateChanged finish that flow, while subclasses supply position mapping,
 * selectability, refreshing and the main action.
 */
package viet.dev.apps.autochangewallpaper;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;

public abstract class BaseDetailFragment extends DetailPagerFragment {
    public Album album;
    public BottomBarBinding bottomBinding;
    public int pendingPosition = -1;
    public Handler handler = new Handler();
    /**
     * Posted with a 50 ms delay after a successful set-as-wallpaper when the album did not change;
     * any earlier pending post is removed first so only one runs.
     */
    public Runnable showPhotoTask = new ShowPhotoTask(this);
    /**
     * True from the call to startLiveWallpaper until retryWaitingPosition runs or the start
     * throws; saveInstanceState persists waitingPosition only while this is true.
     */
    public boolean startingPhoto = false;
    /**
     * Pager index to apply once the live wallpaper becomes active; -1 means nothing is waiting.
     */
    public int waitingPosition = -1;
    /**
     * True while a set-as-wallpaper request awaits its result event, which then hides loading and,
     * on success, shows the confirmation toast once.
     */
    public boolean setAsWallpaperPending = false;
    public TopBarBinding topBinding;

    public static void showLoadPhotoError(BaseDetailFragment fragment) {
        fragment.showMessage(fragment.getString(R.string.load_photo_error), true);
    }

    public static void handleActionClick(BaseDetailFragment fragment, View view) {
        fragment.performAction();
    }

    /**
     * Calls onPhotoUnavailable only when the activity reports the feature as not unlocked; any
     * throwable is printed and swallowed so the click cannot propagate an error.
     */
    public static void handleGuardedClick(BaseDetailFragment fragment, View view) {
        try {
            if (!fragment.activity.isFeatureUnlocked()) {
                fragment.onPhotoUnavailable();
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    private void showActiveAlbumDialog() {
        showConfirmDialog(getString(R.string.msg_active_album), getString(R.string.btn_cancel), getString(R.string.btn_ok), new AlertCallback() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                // After activating the album, one-folder mode stores an empty one-folder photo
                // list. Other modes call clearOther2 with this album's id when random photos are
                // enabled. Either way startSetWallpaper is then run again.
                try {
                    BaseDetailFragment.this.activity.activateAlbum(BaseDetailFragment.this.album);
                    if (BaseDetailFragment.this.isOneFolderMode()) {
                        PreferenceStore.getInstance().putString("list_photo_one_folder_installed", "");
                    } else if (LiveWallpaperSettings.getInstance().isRandomPhotoEnabled()) {
                        WallpaperRepository.getInstance();
                        WallpaperRepository.LivePhotoDao.clearOther2(BaseDetailFragment.this.album.id);
                    }
                    BaseDetailFragment.this.startSetWallpaper();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Swaps in the activity's copy of the album when one is found, otherwise keeps the old one,
     * then refreshes. The toast appears only when asked and a request was pending, and clearing
     * the flag makes it show once.
     */
    private void applyAlbumUpdate(boolean showToast) {
        Album updatedAlbum = this.activity.findAlbum(this.album);
        if (updatedAlbum != null) {
            this.album = updatedAlbum;
        }
        refreshViews();
        refreshInfo();
        if (showToast && this.setAsWallpaperPending) {
            this.setAsWallpaperPending = false;
            this.activity.showToast(R.string.msg_set_as_wp_success);
        }
    }

    /**
     * Album and position go inside the nested EXTRA_SAVE_INSTANCE_STATE bundle that onViewCreated
     * reads, while the caller's fragment id sits at top level, where returnToCaller looks for it.
     */
    public static Bundle createArguments(Album album, int currentPosition, int fromFragmentId) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("EXTRA_ALBUM_LIVE", album);
        bundle.putInt("extraCurrentPosition", currentPosition);
        Bundle arguments = wrapSavedState(bundle);
        arguments.putInt("EXTRA_FROM_FRAGMENT", fromFragmentId);
        return arguments;
    }

    public static Bundle wrapSavedState(Bundle bundle) {
        Bundle wrapped = new Bundle();
        wrapped.putBundle("EXTRA_SAVE_INSTANCE_STATE", bundle);
        // Copying the caller id out lets a bundle from saveInstanceState, which holds
        // EXTRA_FROM_FRAGMENT inside, be wrapped without losing where to return to.
        if (bundle.containsKey("EXTRA_FROM_FRAGMENT")) {
            wrapped.putInt("EXTRA_FROM_FRAGMENT", bundle.getInt("EXTRA_FROM_FRAGMENT"));
        }
        return wrapped;
    }

    @Override
    public Object getItemImage(boolean forceRefresh, Object item) {
        return getPhotoFile(forceRefresh, (PhotoItem2) item);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (shouldGoBack()) {
            goBack();
        }
    }

    @Override
    public void goBack() {
        returnToCaller();
    }

    @Override
    public void createBindings(LayoutInflater inflater, ViewGroup root) {
        this.topBinding = TopBarBinding.inflate(inflater, root, false);
        this.pagerBinding.topContainer.addView(this.topBinding.getRoot());
        this.bottomBinding = BottomBarBinding.inflate(inflater, root, false);
        if (isOneFolderMode()) {
            this.bottomBinding.albumButton.setVisibility(View.GONE);
        }
        this.pagerBinding.bottomContainer.addView(this.bottomBinding.getRoot());
    }

    @Override
    public int getScreenId() {
        return isOneFolderMode() ? 7 : 4;
    }

    @Override
    public void onLiveWallpaperStateChanged() {
        // Acts only when a start was waiting and the wallpaper is now active.
        if (this.waitingPosition != -1 && this.activity.isWallpaperActive) {
            retryWaitingPosition();
        }
    }

    @Override
    public ActionCode[] getFragmentOptions() {
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.waitingPosition = -1;
        int i = 0;
        if (getArguments() != null && getArguments().containsKey("EXTRA_SAVE_INSTANCE_STATE")) {
            Bundle bundle = getArguments().getBundle("EXTRA_SAVE_INSTANCE_STATE");
            if (bundle != null) {
                this.album = (Album) bundle.getSerializable("EXTRA_ALBUM_LIVE");
                if (bundle.containsKey("extraCurrentPosition")) {
                    i = bundle.getInt("extraCurrentPosition", 0);
                }
                if (bundle.containsKey("extraPosWaiting")) {
                    this.waitingPosition = bundle.getInt("extraPosWaiting", -1);
                }
                // Removing the nested bundle after reading means this saved state is applied only
                // once.
                getArguments().remove("EXTRA_SAVE_INSTANCE_STATE");
            }
        }
        // Without an album there is nothing to show, so the screen leaves before the pager or
        // click listeners are set up.
        if (this.album == null) {
            goBack();
            return;
        }
        setupPager();
        setClickListener(this.bottomBinding.closeButton, new OnCloseClickListener(this));
        setClickListener(this.bottomBinding.nextButton, new OnNextClickListener(this));
        // Runs after setupPager; i stays 0 when no position was saved.
        restorePosition(i);
    }

    @Override
    public void onPageChanged(int position) {
    }

    @Override
    public String getScreenName() {
        return isOneFolderMode() ? "DetailOneFolder" : "DetailPhoto";
    }

    @Override
    public void onBindItem(Object item, int position) {
        bindPhoto((PhotoItem2) item, position);
    }

    @Override
    public void onItemsReset() {
        this.pendingPosition = -1;
    }

    /**
     * A failed event clears the pending flag first, so no toast follows. When the album did not
     * change, or no album is held, a still-pending success clears the flag and schedules
     * showPhotoTask. When it did change and this album is current, the views refresh, and the
     * toast shows if the pending request succeeded.
     */
    public void onWallpaperStateChanged(WallpaperChangeEvent event) {
        try {
            if (this.setAsWallpaperPending) {
                hideLoading();
                if (!event.isSuccessful()) {
                    this.setAsWallpaperPending = false;
                }
            }
            if (!event.isAlbumChanged() || this.album == null) {
                if (this.setAsWallpaperPending && event.isSuccessful()) {
                    this.setAsWallpaperPending = false;
                    this.handler.removeCallbacks(this.showPhotoTask);
                    this.handler.postDelayed(this.showPhotoTask, 50L);
                    return;
                }
                return;
            }
            if (this.activity.isCurrentAlbum(this.album.id)) {
                applyAlbumUpdate(this.setAsWallpaperPending && event.isSuccessful());
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    public void onSelectionChanged(int position, boolean isSelected) {
    }

    public void bindPhoto(final PhotoItem2 photo, int position) {
        this.bottomBinding.favoriteButton.setSelected(photo.isFavorite());
        this.topBinding.indicator.setVisibility(isPhotoSelectable(photo, position) ? View.VISIBLE : View.GONE);
        this.topBinding.pathText.setText(WallpaperUtils.getDisplayPath(photo.folderPath, photo.fileName, this.activity.getStorageRoot()));
        this.topBinding.nameText.setText(photo.title);
        // The title is fetched through runAsync only when it is empty and titleChecked is false.
        if (TextUtils.isEmpty(photo.title) && !photo.titleChecked) {
            runAsync(new Callback2() {
                @Override
                public void doWork() {
                    try {
                        BaseDetailFragment.this.activity.loadPhotoTitle(photo);
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                }

                @Override
                public void onDone() {
                    try {
                        // While the title loaded, the fragment may have been detached or the user
                        // may have paged away. The text is therefore written only if the pager's
                        // current photo has the same file name and folder path.
                        if (BaseDetailFragment.this.getActivity() != null) {
                            PhotoItem2 current = (PhotoItem2) BaseDetailFragment.this.pagerAdapter.getItem(BaseDetailFragment.this.pagerBinding.viewPager.getCurrentItem());
                            if (photo.fileName.equals(current.fileName) && photo.folderPath.equals(current.folderPath)) {
                                BaseDetailFragment.this.topBinding.nameText.setText(photo.title);
                            }
                        }
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                }
            });
        }
    }

    public abstract int getSavedPosition(PhotoItem2 photo, int position);

    /**
     * Returns null for a null item, a marker item or a file that does not exist, otherwise the
     * File itself.
     */
    public Object getPhotoFile(boolean forceRefresh, PhotoItem2 item) {
        if (item == null || item.isMarker()) {
            return null;
        }
        File file = item.getFile();
        if (file.exists()) {
            return file;
        }
        return null;
    }

    public boolean isOneFolderMode() {
        return false;
    }

    public abstract boolean isPhotoSelectable(PhotoItem2 item, int position);

    public abstract void onPhotoUnavailable();

    public abstract void refreshInfo();

    public abstract void performAction();

    public abstract void refreshViews();

    /**
     * Clears waitingPosition and startingPhoto first so the retry runs once. setAsWallpaperPending
     * is reset before applyAlbumUpdate(true), so no toast shows here, and applyAlbum reports back
     * through OnRetryCallback.
     */
    public void retryWaitingPosition() {
        try {
            if (this.waitingPosition != -1 && this.album != null) {
                this.waitingPosition = -1;
                this.startingPhoto = false;
                showLoading(getString(R.string.msg_loading_photo), false);
                this.activity.activateAlbum(this.album);
                this.setAsWallpaperPending = false;
                applyAlbumUpdate(true);
                this.activity.applyAlbum(this.album, isOneFolderMode(), new OnRetryCallback(this));
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    public abstract void restorePosition(int currentPosition);

    /**
     * Does nothing without an activity or when canNavigate is false. One-folder mode returns to
     * the remote album only for caller id 6, other modes to the local album only for id 2, and any
     * other id or missing arguments lead to the main screen.
     */
    public void returnToCaller() {
        if (this.activity == null || !canNavigate()) {
            return;
        }
        if (getArguments() != null) {
            int fromFragment = getArguments().getInt("EXTRA_FROM_FRAGMENT", -1);
            if (isOneFolderMode()) {
                if (fromFragment == 6) {
                    this.activity.showRemoteAlbumAt(this.album, getCurrentPosition());
                    return;
                }
            } else if (fromFragment == 2) {
                this.activity.showLocalAlbumAt(this.album, getCurrentPosition());
                return;
            }
        }
        this.activity.showMain();
    }

    /**
     * With the live wallpaper active and this album current, the pager's photo is sent directly
     * and setAsWallpaperPending waits for the result event. If another album is current, the user
     * is asked to activate this one. Only an inactive wallpaper falls through to starting it, with
     * the current index as waitingPosition.
     */
    public void startSetWallpaper() {
        try {
            if (this.activity.isWallpaperActive) {
                if (this.activity.isCurrentAlbum(this.album.id)) {
                    showLoading(getString(R.string.msg_loading_photo), false);
                    int currentItem = this.pagerBinding.viewPager.getCurrentItem();
                    PhotoItem2 photo = (PhotoItem2) this.pagerAdapter.getItem(currentItem);
                    // Marker items carry no photo, so loading is hidden and nothing is sent.
                    if (photo.isMarker()) {
                        hideLoading();
                        return;
                    }
                    this.setAsWallpaperPending = true;
                    this.activity.setWallpaperPhoto(photo, getSavedPosition(photo, currentItem));
                    Analytics.logEvent(new AnalyticsEvent("Actions", getScreenName() + "StartNow"));
                } else {
                    showActiveAlbumDialog();
                }
                return;
            }
        } catch (Throwable th) {
            th.printStackTrace();
            // An error in the active-wallpaper branch returns here, so it never falls through to
            // starting a live wallpaper.
            return;
        }
        try {
            int currentItem = this.pagerBinding.viewPager.getCurrentItem();
            this.waitingPosition = currentItem;
            PhotoItem2 photo = (PhotoItem2) this.pagerAdapter.getItem(currentItem);
            this.startingPhoto = true;
            this.activity.startLiveWallpaper(this.album.id, photo, getSavedPosition(photo, this.waitingPosition), isOneFolderMode());
            Analytics.logEvent(new AnalyticsEvent("Actions", getScreenName() + "StartNow"));
        } catch (Throwable th) {
            try {
                th.printStackTrace();
                // A failed start resets both fields so no stale wait is saved or retried.
                this.startingPhoto = false;
                this.waitingPosition = -1;
            } catch (Throwable th2) {
                th2.printStackTrace();
            }
        }
    }

    /**
     * Returns null if building the bundle throws. extraPosWaiting is written only while a start is
     * in progress with a real position, so a recreated screen can still retry it.
     */
    public Bundle saveInstanceState() {
        try {
            Bundle bundle = new Bundle();
            bundle.putInt("extraCurrentPosition", getCurrentPosition());
            bundle.putSerializable("EXTRA_ALBUM_LIVE", this.album);
            bundle.putInt("EXTRA_FROM_FRAGMENT", getArguments() != null ? getArguments().getInt("EXTRA_FROM_FRAGMENT", -1) : -1);
            if (this.startingPhoto) {
                int position = this.waitingPosition;
                if (position != -1) {
                    bundle.putInt("extraPosWaiting", position);
                }
            }
            return bundle;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
