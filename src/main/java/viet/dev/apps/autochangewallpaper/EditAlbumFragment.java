/*
 * Shows an album's photos in a grid where the user can set one as wallpaper, crop or adjust it,
 * clear its crop, or remove it, leaving data loading and per-item rules to subclasses.
 * onViewCreated consumes the album and scroll arguments, calls prepareData, attaches a
 * PhotoGridAdapter and scroller, then hands the saved position to restorePosition.
 * applyWallpaperAtPosition starts a wallpaper request from currentPosition and either sets
 * setAsWallpaperPending for onLoadResult to finish, or moves the position into pendingPosition for
 * setWallpaperNow, which setPhotosAndScroll calls once the wallpaper is active. saveScrollState
 * writes the same argument keys back for a later onViewCreated.
 */
package viet.dev.apps.autochangewallpaper;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import viet.dev.apps.autochangewallpaper.activities.MainActivity;

/**
 * isSingleFolder switches between two modes: single-folder (span count 6, crop badge only, no
 * remove option) and album (span count 2, order badges, per-photo menu with remove).
 */
public abstract class EditAlbumFragment extends PermissionFragment {
    public EditAlbumBinding binding;
    /**
     * Created in onViewCreated only when an album is present, so the methods that use it check it
     * for null first.
     */
    public EditAlbumFragment.PhotoGridAdapter photoAdapter;
    /**
     * Hidden by resetSelectionHelper after a photo tap and after the crop dialog opens.
     */
    public FastScroller touchHelper;
    public Album album;
    public Handler handler = new Handler();
    public CropDialog cropDialog;
    /**
     * Adapter position chosen to become the wallpaper, or -1 for none; applyWallpaperAtPosition
     * does nothing while it is -1 and resets it once the request is sent.
     */
    public int currentPosition = -1;
    /**
     * Position whose live-wallpaper apply is still waiting, or -1; it can come back from the
     * "extraPosWaiting" argument and is consumed by setWallpaperNow.
     */
    public int pendingPosition = -1;
    /**
     * True between applyPhotoAsLiveWallpaper and setWallpaperNow; saveScrollState saves
     * pendingPosition only while this is set.
     */
    public boolean restorePending = false;
    /**
     * True while a setWallpaperPhoto request is outstanding; onLoadResult hides the loading view
     * and reports success or failure only while it is true.
     */
    public boolean setAsWallpaperPending = false;
    /**
     * Reset to -1 whenever the adapter gets a new list; removePhoto sets it to 0 or shifts it down
     * when the current photo moves.
     */
    public int selectedIndex = -1;
    /**
     * Posted by onLoadResult with a 50 ms delay; onDestroyView removes every pending callback so
     * it cannot fire after the view is gone.
     */
    public Runnable loadErrorRunnable = () -> showMessage(getString(R.string.load_photo_error), true);

    /**
     * The three limits are passed as request codes to requestPermissionsIfNeeded: this one for
     * crop, getFirstItemLimit for setting a wallpaper, getSecondLimit for adjust.
     */
    public abstract int getSelectionLimit();

    public abstract int getFirstItemLimit();

    public abstract int getSecondLimit();

    /**
     * Result is the photo index passed to setWallpaperPhoto or applyPhotoAsLiveWallpaper for the
     * item at that adapter position.
     */
    public abstract int getPhotoPosition(PhotoItem2 photoItem, int position);

    public abstract void prepareData();

    /**
     * Receives the position, offset and create-new flag read from the arguments, as the last step
     * of onViewCreated.
     */
    public abstract void restorePosition(int position, int offset, boolean isCreateNew);

    /**
     * Decides whether the status icon is visible on each bound row.
     */
    public abstract boolean isCropped(PhotoItem2 photoItem, int position);

    /**
     * Called after every setPhotosAndScroll and after removePhoto.
     */
    public abstract void onDataChanged();

    public abstract void refreshPhotoView();

    public abstract void onCropSelected(int position);

    public abstract void onAdjustSelected(int position);

    public abstract void onPhotoTapped(int position);

    public abstract void updateAlbumUi();

    /**
     * Default album mode; overriding it changes span count, screen name, crop dialog mode, row
     * badges and which menu options act.
     */
    public boolean isSingleFolder() {
        return false;
    }

    @Override
    public int getSpanCount() {
        return isSingleFolder() ? 6 : 2;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_edit_album;
    }

    @Override
    public String getScreenName() {
        return isSingleFolder() ? "EditOneFolder" : "EditAlbum";
    }

    /**
     * Builds the arguments onViewCreated reads; no offset key is written, so restore starts with
     * offset 0.
     */
    public static Bundle createArguments(Album album, int currentPosition) {
        Bundle args = new Bundle();
        args.putSerializable("EXTRA_ALBUM_LIVE", album);
        args.putInt("extraCurrentPosition", currentPosition);
        return args;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.binding = EditAlbumBinding.bind(view);
        // Cleared first so a waiting position survives only if this view's arguments carry
        // "extraPosWaiting".
        this.pendingPosition = -1;
        int currentPosition = 0;
        int currentOffset = 0;
        boolean isCreateNew = false;
        // Each key is removed once read; a later onViewCreated without fresh arguments keeps the
        // album field already held and restores position 0 with offset 0.
        if (getArguments() != null && getArguments().containsKey("EXTRA_ALBUM_LIVE")) {
            this.album = (Album) getArguments().getSerializable("EXTRA_ALBUM_LIVE");
            getArguments().remove("EXTRA_ALBUM_LIVE");
            // The create-new flag is only read in album mode; single-folder mode always restores
            // the saved position.
            if (!isSingleFolder() && getArguments().containsKey("EXTRA_IS_CREATE_NEW")) {
                isCreateNew = getArguments().getBoolean("EXTRA_IS_CREATE_NEW", false);
                getArguments().remove("EXTRA_IS_CREATE_NEW");
            }
            // For a newly created album the stored position, offset and waiting position are left
            // unread, so restorePosition gets 0, 0 and true.
            if (isSingleFolder() || !isCreateNew) {
                if (getArguments().containsKey("extraCurrentPosition")) {
                    currentPosition = getArguments().getInt("extraCurrentPosition");
                    getArguments().remove("extraCurrentPosition");
                }
                if (getArguments().containsKey("extraCurrentOffset")) {
                    currentOffset = getArguments().getInt("extraCurrentOffset");
                    getArguments().remove("extraCurrentOffset");
                }
                if (getArguments().containsKey("extraPosWaiting")) {
                    this.pendingPosition = getArguments().getInt("extraPosWaiting", -1);
                    getArguments().remove("extraPosWaiting");
                }
            }
        }
        if (this.album != null) {
            this.prepareData();
            // binding must already be set because PhotoGridAdapter's constructor reads
            // binding.recyclerView; the adapter's span lookup is installed before the adapter is
            // attached.
            BaseImageAdapter.setupRecyclerView(this.mainActivity, this.binding.recyclerView, null)
                    .setSpanSizeLookup((this.photoAdapter = new EditAlbumFragment.PhotoGridAdapter()).getSpanSizeLookup());
            this.binding.recyclerView.setAdapter(this.photoAdapter);
            setClickListener(this.binding.btnBack, v -> goBack());
            this.setupTouchHelper(view);
            // Runs last, once the adapter and scroller exist.
            this.restorePosition(currentPosition, currentOffset, isCreateNew);
        } else {
            // Without an album there is nothing to edit, so the screen leaves at once.
            this.goBack();
        }
    }

    @Override
    public void goBack() {
        // Does nothing when the fragment is not attached to a MainActivity.
        MainActivity mainActivity = this.mainActivity;
        if (mainActivity != null) {
            mainActivity.showMainWithState();
        }
    }

    private void setupTouchHelper(View anchor) {
        // The callback only reports the adapter's item count; the load-more and scroll hooks are
        // left empty.
        this.touchHelper = new FastScroller(this.mainActivity, anchor, this.binding.recyclerView, new FastScroller.LoadMoreCallback() {
            @Override
            public int getItemCount() {
                return EditAlbumFragment.this.photoAdapter.getItemCount();
            }

            @Override
            public void onLoadMore() {
            }

            @Override
            public void onScroll() {
            }
        });
    }

    public void resetSelectionHelper() {
        try {
            if (this.touchHelper != null) {
                this.touchHelper.hide();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Only a successful event for the album that MainActivity reports as current refreshes this
     * screen; a successful event for another album leaves setAsWallpaperPending set. When the
     * event does not reach that refresh, a pending set-wallpaper event instead clears the flag and
     * queues the error message.
     */
    public void onLoadResult(WallpaperChangeEvent event) {
        try {
            if (this.setAsWallpaperPending) {
                this.hideLoading();
            }
            if (event.isSuccess() && this.album != null) {
                if (this.mainActivity.isCurrentAlbum(this.album.id)) {
                    // True only when this screen itself asked for the wallpaper and the event is a
                    // set-wallpaper event, which is what lets applyAlbumChange show the success
                    // toast.
                    this.applyAlbumChange(this.setAsWallpaperPending && event.isSetWallpaper());
                }
            } else if (this.setAsWallpaperPending && event.isSetWallpaper()) {
                this.setAsWallpaperPending = false;
                // Removing the earlier post first keeps at most one error message queued.
                this.handler.removeCallbacks(this.loadErrorRunnable);
                this.handler.postDelayed(this.loadErrorRunnable, 50L);
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * Takes MainActivity's copy of the album when one is found, otherwise keeps the current
     * object, then redraws the header and grid.
     */
    public final void applyAlbumChange(boolean applyWallpaper) {
        Album updated = this.mainActivity.findAlbum(this.album);
        if (updated != null) {
            this.album = updated;
        }
        this.updateAlbumUi();
        if (this.photoAdapter != null) {
            this.refreshPhotoView();
        }
        // Both the argument and the flag must be true; the flag is cleared so the toast appears
        // once per request.
        if (applyWallpaper && this.setAsWallpaperPending) {
            this.setAsWallpaperPending = false;
            this.mainActivity.showToast(R.string.msg_set_as_wp_success);
        }
    }

    /**
     * Finishes a waiting live-wallpaper apply: requires adapter, album and a pendingPosition other
     * than -1, and clears the waiting markers first so a second call does nothing.
     */
    public void setWallpaperNow() {
        try {
            if (this.photoAdapter != null && this.pendingPosition != -1 && this.album != null) {
                this.pendingPosition = -1;
                this.restorePending = false;
                this.showLoading(this.getString(R.string.msg_loading_photo), false);
                this.mainActivity.markAlbumSelected(this.album);
                // Cleared before applyAlbumChange(true), so that call refreshes album and grid but
                // shows no success toast.
                this.setAsWallpaperPending = false;
                this.applyAlbumChange(true);
                // The AlbumAppliedCallback receives this fragment for the outcome of applyAlbum.
                this.mainActivity.applyAlbum(this.album, this.isSingleFolder(), new AlbumAppliedCallback(this));
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * Exceptions, including a null photoAdapter, are caught and only printed.
     */
    public void applyCurrentWallpaper() {
        try {
            this.photoAdapter.applyWallpaperAtPosition();
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * Result of the permission asked for the first-item code (getFirstItemLimit): the wallpaper
     * choice held in currentPosition is applied now.
     */
    public void onRequestNotHandled() {
        applyCurrentWallpaper();
    }

    /**
     * The dialog is built once and reused; its mode is fixed by isSingleFolder at creation, and
     * the scroller is hidden after it opens.
     */
    public final void showCropDialog(PhotoItem2 photo, CropParams cropParams) {
        try {
            if (this.cropDialog == null) {
                this.cropDialog = new CropDialog(this.mainActivity, this.isSingleFolder());
            }
            this.cropDialog.showFor(photo, cropParams);
            this.resetSelectionHelper();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void setFirstPhoto() {
        try {
            if (this.photoAdapter != null) {
                // When requestPermissionsIfNeeded returns false the choice in currentPosition is
                // applied at once; when it returns true nothing is applied here. The position
                // argument is always 0.
                if (!this.requestPermissionsIfNeeded(0, this.getFirstItemLimit())) {
                    this.photoAdapter.applyWallpaperAtPosition();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shown by applyWallpaperAtPosition when a wallpaper is active but this album is not the
     * current one; Cancel does nothing, so currentPosition stays set.
     */
    public final void showActiveAlbumWarning() {
        this.showConfirmDialog(this.getString(R.string.msg_active_album), this.getString(R.string.btn_cancel), this.getString(R.string.btn_ok), new AlertCallback() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                try {
                    EditAlbumFragment.this.mainActivity.markAlbumSelected(EditAlbumFragment.this.album);
                    // Single-folder mode resets the stored one-folder list to an empty string;
                    // album mode, when the live wallpaper is active, calls
                    // LivePhotoDao.clearOther2 with this album's id.
                    if (EditAlbumFragment.this.isSingleFolder()) {
                        PreferenceStore.getInstance().putString("list_photo_one_folder_installed", "");
                    } else if (LiveWallpaperSettings.getInstance().isLiveWallpaperActive()) {
                        WallpaperRepository.getInstance();
                        WallpaperRepository.LivePhotoDao.clearOther2(EditAlbumFragment.this.album.id);
                    }
                    // Runs the same apply step again, now after this album has been marked
                    // selected.
                    EditAlbumFragment.this.photoAdapter.applyWallpaperAtPosition();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Works only for a photo with crop data; the loading view shown here is hidden by
     * onCropCleared on either outcome, or by the outer catch if scheduling throws.
     */
    public final void clearCrop(final int position, final PhotoItem2 photo) {
        try {
            if (this.mainActivity != null && photo.hasCropData()) {
                this.showLoading(this.getString(R.string.msg_loading_photo), false);
                this.runInBackground(photo, new ResultCallback() {
                    @Override
                    public void onResult(Object result) {
                        onCropCleared((Boolean) result);
                    }

                    @Override
                    public Object doInBackground(Object item) {
                        return removeCropData((PhotoItem2) item);
                    }

                    public Boolean removeCropData(PhotoItem2 photo) {
                        // Stays false when there is no crop data or deletePhotoEdit throws, which
                        // leads to the error toast.
                        Boolean result = false;
                        try {
                            if (photo != null && photo.hasCropData()) {
                                result = EditAlbumFragment.this.mainActivity.deletePhotoEdit(photo.itemThumb);
                            }
                        } catch (Throwable th) {
                            th.printStackTrace();
                        }
                        return result;
                    }

                    public void onCropCleared(Boolean result) {
                        try {
                            // The null check guards the unboxing of the result.
                            if (result != null && result) {
                                // Nulling itemThumb and rebinding the row hides its crop badge.
                                EditAlbumFragment.this.photoAdapter.clearCropData(position);
                                EditAlbumFragment.this.showToast(R.string.msg_cleared_crop_data);
                                Analytics.logEvent(new AnalyticsEvent("Actions", EditAlbumFragment.this.getScreenName() + "ClearCrop"));
                            } else {
                                EditAlbumFragment.this.showToast(R.string.msg_has_error);
                            }
                            EditAlbumFragment.this.hideLoading();
                        } catch (Throwable th) {
                            th.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            this.hideLoading();
        }
    }

    public class PhotoGridAdapter extends BaseImageAdapter {
        public PhotoGridAdapter() {
            // Reads binding.recyclerView, so it can only be constructed after onViewCreated has
            // bound the view.
            super(EditAlbumFragment.this.mainActivity, EditAlbumFragment.this.binding.recyclerView, false, false);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindPhoto((PhotoViewHolder2) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ItemPhotoBinding itemBinding = ItemPhotoBinding.inflate(LayoutInflater.from(EditAlbumFragment.this.mainActivity), parent, false);
            PhotoViewHolder2 photoHolder = new PhotoViewHolder2(itemBinding);
            // Listeners are wired once per holder, and each reads getAdapterPosition when clicked
            // so it follows items moved by removePhoto. photoView taps the photo, orderBadge goes
            // to crop, cropBadge to adjust, menuButton to the menu.
            EditAlbumFragment.this.setClickListener(((ItemPhotoBinding) photoHolder.binding).photoView, v -> onPhotoClick(photoHolder));
            EditAlbumFragment.this.setClickListener(((ItemPhotoBinding) photoHolder.binding).orderBadge, v -> onCropClick(photoHolder));
            EditAlbumFragment.this.setClickListener(((ItemPhotoBinding) photoHolder.binding).cropBadge, v -> onAdjustClick(photoHolder));
            EditAlbumFragment.this.setClickListener(((ItemPhotoBinding) photoHolder.binding).menuButton, v -> onMenuClick(photoHolder));
            return photoHolder;
        }

        /**
         * Every item must implement TypedItem; any other item fails this cast.
         */
        public int getPhotoType(PhotoItem2 item) {
            return ((TypedItem) item).getType();
        }

        /**
         * Marker items are reported to the base adapter as placeholders; removePhoto also refuses
         * to delete them.
         */
        public boolean isHidden(PhotoItem2 item) {
            return item.isMarker();
        }

        @Override
        public int getItemType(Object item) {
            return this.getPhotoType((PhotoItem2) item);
        }

        @Override
        public boolean isPlaceholderItem(Object item) {
            return this.isHidden((PhotoItem2) item);
        }

        private void onPhotoClick(PhotoViewHolder2 photoHolder) {
            try {
                EditAlbumFragment.this.onPhotoTapped(photoHolder.getAdapterPosition());
                EditAlbumFragment.this.resetSelectionHelper();
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }

        private void onCropClick(PhotoViewHolder2 photoHolder) {
            try {
                int adapterPosition = photoHolder.getAdapterPosition();
                // Crop waits while requestPermissionsIfNeeded asks under getSelectionLimit.
                // Adjust uses getSecondLimit instead.
                if (!EditAlbumFragment.this.requestPermissionsIfNeeded(adapterPosition, EditAlbumFragment.this.getSelectionLimit())) {
                    EditAlbumFragment.this.onCropSelected(adapterPosition);
                }
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }

        private void onAdjustClick(PhotoViewHolder2 photoHolder) {
            try {
                int adapterPosition = photoHolder.getAdapterPosition();
                if (!EditAlbumFragment.this.requestPermissionsIfNeeded(adapterPosition, EditAlbumFragment.this.getSecondLimit())) {
                    EditAlbumFragment.this.onAdjustSelected(adapterPosition);
                }
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }

        private void onMenuClick(PhotoViewHolder2 photoHolder) {
            try {
                EditAlbumFragment.this.showCropDialog((PhotoItem2) this.getItem(photoHolder.getAdapterPosition()),
                        new IntegerResultListener(this, photoHolder));
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }

        /**
         * Static entry through which an option reaches the private onMenuOptionSelected.
         */
        public static void onMenuAction(PhotoGridAdapter adapter, PhotoViewHolder2 photoHolder, Integer option) {
            adapter.onMenuOptionSelected(photoHolder, option);
        }

        // 0: set as wallpaper, 1: crop, 2: clear crop, 3: remove from album
        private void onMenuOptionSelected(PhotoViewHolder2 photoHolder, Integer option) {
            try {
                int adapterPosition = photoHolder.getAdapterPosition();
                int selected = option;
                if (selected == 0) {
                    // Ignored while MainActivity reports it is processing.
                    if (!EditAlbumFragment.this.mainActivity.isProcessing()) {
                        if (EditAlbumFragment.this.isSingleFolder()) {
                            EditAlbumFragment.this.currentPosition = adapterPosition;
                            EditAlbumFragment.this.setFirstPhoto();
                            return;
                        }
                        // Album mode defers through performAction, and startWallpaperFrom reads
                        // the holder's position when the action runs rather than now.
                        EditAlbumFragment.this.mainActivity.performAction(() -> this.startWallpaperFrom(photoHolder));
                    }
                } else if (selected == 1) {
                    if (!EditAlbumFragment.this.requestPermissionsIfNeeded(adapterPosition, EditAlbumFragment.this.getSelectionLimit())) {
                        EditAlbumFragment.this.onCropSelected(adapterPosition);
                    }
                } else if (selected == 2) {
                    EditAlbumFragment.this.clearCrop(adapterPosition, (PhotoItem2) this.getItem(adapterPosition));
                } else if (selected == 3 && !EditAlbumFragment.this.isSingleFolder()) {
                    this.removePhoto(adapterPosition);
                }
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }

        private void startWallpaperFrom(PhotoViewHolder2 photoHolder) {
            try {
                EditAlbumFragment.this.currentPosition = photoHolder.getAdapterPosition();
                EditAlbumFragment.this.setFirstPhoto();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        /**
         * Loads the thumbnail with a not_found fallback at thumbSize, then sets badges by mode. In
         * album selection mode the order badge shows toPhotoPosition plus one (4 shows "5") and
         * the crop badge and menu are hidden; outside it the order badge is hidden, the menu shown
         * and the crop badge follows crop data.
         */
        public final void bindPhoto(PhotoViewHolder2 photoHolder, int position) {
            try {
                PhotoItem2 photo = (PhotoItem2) this.getItem(position);
                int placeholder = R.drawable.not_found;
                ImageLoader.loadWithPoint(((ItemPhotoBinding) photoHolder.binding).photoView, photo.getFile(), placeholder, this.thumbSize);
                if (EditAlbumFragment.this.isSingleFolder()) {
                    ((ItemPhotoBinding) photoHolder.binding).cropBadge.setVisibility(photo.hasCropData() ? View.VISIBLE : View.GONE);
                } else {
                    if (isSelectionMode()) {
                        ((ItemPhotoBinding) photoHolder.binding).orderText.setText("" + (EditAlbumFragment.this.mainActivity.toPhotoPosition(position) + 1));
                        ((ItemPhotoBinding) photoHolder.binding).orderBadge.setVisibility(View.VISIBLE);
                    } else {
                        ((ItemPhotoBinding) photoHolder.binding).orderBadge.setVisibility(View.GONE);
                    }
                    ((ItemPhotoBinding) photoHolder.binding).cropBadge.setVisibility((isSelectionMode() || !photo.hasCropData()) ? View.GONE : View.VISIBLE);
                    ((ItemPhotoBinding) photoHolder.binding).menuButton.setVisibility(isSelectionMode() ? View.GONE : View.VISIBLE);
                }
                ((ItemPhotoBinding) photoHolder.binding).statusIcon.setVisibility(EditAlbumFragment.this.isCropped(photo, position) ? View.VISIBLE : View.GONE);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        /**
         * Read at bind time, so a change of orderSwitch shows only after the rows are rebound.
         */
        public final boolean isSelectionMode() {
            return EditAlbumFragment.this.binding.orderSwitch.isChecked();
        }

        /**
         * Replaces the list, clears selection, and scrolls: a target at or past the item count
         * goes to the top; a nonzero offset scrolls at once with that offset, so target 12 with
         * offset -40 puts row 12 40 px above the top edge; offset 0 with target above 0 scrolls
         * after 50 ms; target 0 goes to the top.
         */
        public void setPhotosAndScroll(ArrayList<PhotoItem2> photos, final int targetPosition, int targetOffset) {
            try {
                // Copies into a new list so later removals here do not change the caller's list.
                this.items = new ArrayList<>();
                this.items.addAll(photos);
                this.selectedPosition = -1;
                EditAlbumFragment.this.selectedIndex = -1;
                this.notifyDataSetChanged();
                EditAlbumFragment.this.onDataChanged();
                if (targetPosition < getItemCount()) {
                    if (targetOffset != 0) {
                        ((GridLayoutManager) EditAlbumFragment.this.binding.recyclerView.getLayoutManager()).scrollToPositionWithOffset(targetPosition, targetOffset);
                    } else if (targetPosition > 0) {
                        EditAlbumFragment.this.binding.recyclerView.postDelayed(() -> {
                            try {
                                EditAlbumFragment.this.binding.recyclerView.scrollToPosition(targetPosition);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }, 50);
                    } else {
                        EditAlbumFragment.this.binding.recyclerView.scrollToPosition(0);
                    }
                } else {
                    EditAlbumFragment.this.binding.recyclerView.scrollToPosition(0);
                }
                // A position left waiting from applyWallpaperAtPosition or the arguments is
                // finished here once MainActivity reports the wallpaper active.
                if (EditAlbumFragment.this.pendingPosition != -1 && EditAlbumFragment.this.mainActivity.isWallpaperActive) {
                    EditAlbumFragment.this.setWallpaperNow();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        /**
         * Like setPhotosAndScroll but without onDataChanged or the waiting-wallpaper check, and
         * always with the 50 ms delayed scroll.
         */
        public void replacePhotos(ArrayList<PhotoItem2> photos, int position) {
            try {
                this.items = new ArrayList<>();
                this.items.addAll(photos);
                this.selectedPosition = -1;
                EditAlbumFragment.this.selectedIndex = -1;
                this.notifyDataSetChanged();
                EditAlbumFragment.this.binding.recyclerView.postDelayed(() -> {
                    try {
                        EditAlbumFragment.this.binding.recyclerView.scrollToPosition(position);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }, 50);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        /**
         * Deletes the photo's record, drops its file name from MainActivity's per-folder
         * selection, fixes the album's count, current photo and cover, then removes the row and,
         * for a custom order, repairs the layout. onDataChanged and the log event run even after
         * an exception, but not after the early return for a marker.
         */
        public final void removePhoto(int position) {
            try {
                boolean shiftOthers = false;
                PhotoItem2 photo = (PhotoItem2) this.getItem(position);
                if (photo.isMarker()) {
                    return;
                }
                WallpaperRepository.getInstance();
                WallpaperRepository.LivePhotoDao.deleteById(photo.id);
                // A folder whose selection set becomes empty is removed from the map altogether.
                HashMap<String, HashSet<String>> selections = EditAlbumFragment.this.mainActivity.photoIdsByAlbum;
                if (selections != null && !selections.isEmpty()) {
                    HashSet<String> folderSelection = selections.get(photo.folderPath);
                    if (folderSelection != null) {
                        folderSelection.remove(photo.fileName);
                        if (folderSelection.isEmpty()) {
                            selections.remove(photo.folderPath);
                        }
                    }
                }
                // Album-order index of the removed row, which is what currentPhoto is compared
                // against.
                int originIndex = EditAlbumFragment.this.mainActivity.toPhotoPosition(position);
                String nextSelectedPath = null;
                --EditAlbumFragment.this.album.numPhoto;
                // The last photo is gone: no current photo and an empty cover.
                if (EditAlbumFragment.this.album.numPhoto == 0) {
                    EditAlbumFragment.this.album.currentPhoto = -1;
                    EditAlbumFragment.this.album.urlCover = "";
                } else if (EditAlbumFragment.this.album.currentPhoto >= originIndex) {
                    // Removing the current photo makes index 0 current. If the removed one was
                    // index 0, items[1] is read because it becomes the first after removal;
                    // otherwise items[0] is read.
                    if (EditAlbumFragment.this.album.currentPhoto == originIndex) {
                        EditAlbumFragment.this.album.currentPhoto = 0;
                        shiftOthers = true;
                        PhotoItem2 newCurrent = (PhotoItem2) this.items.get(originIndex == 0 ? 1 : 0);
                        nextSelectedPath = EditAlbumFragment.this.mainActivity.getPhotoPath(newCurrent);
                        EditAlbumFragment.this.album.urlCover = newCurrent.getPath();
                        EditAlbumFragment.this.selectedIndex = 0;
                    } else {
                        // A current photo after the removed one moves down by one: current 5,
                        // removed 2 gives 4. A current photo before it is left alone.
                        --EditAlbumFragment.this.album.currentPhoto;
                        if (EditAlbumFragment.this.selectedIndex > 0) {
                            --EditAlbumFragment.this.selectedIndex;
                        }
                    }
                    // nextSelectedPath is null unless the current photo itself was removed.
                    EditAlbumFragment.this.mainActivity.updateCurrentPhoto(EditAlbumFragment.this.album.id, new PhotoRef(nextSelectedPath, EditAlbumFragment.this.album.currentPhoto), false);
                }
                WallpaperRepository.LiveAlbumDao.updateAlbumPhoto(EditAlbumFragment.this.album);
                EditAlbumFragment.this.binding.photoCountText.setText(EditAlbumFragment.this.getString(R.string.format_num_photo_album, Integer.valueOf(EditAlbumFragment.this.album.numPhoto)));
                this.items.remove(position);
                this.notifyItemRemoved(position);
                // Row 0 is rebound because it may now be the current photo.
                if (shiftOthers) {
                    this.notifyItemChanged(0);
                }
                if (!EditAlbumFragment.this.mainActivity.isDefaultOrder()) {
                    OrderLayout orderLayout = EditAlbumFragment.this.mainActivity.getOrderLayout(0);
                    int originStartIndex = orderLayout.getStartIndex(position);
                    // A start index beyond the list means no block needs shifting; a trailing
                    // marker at or after the removed position is dropped instead.
                    if (originStartIndex > this.items.size()) {
                        int lastIndex = this.items.size() - 1;
                        if (lastIndex >= position && ((PhotoItem2) this.items.get(lastIndex)).isMarker()) {
                            this.items.remove(lastIndex);
                            this.notifyItemRemoved(lastIndex);
                        }
                    } else {
                        // Move the gap left by the removed photo towards the end of the list
                        int lastIndex = this.items.size();
                        int currentPointPos = originStartIndex;
                        int nextPointPos;
                        // Each pass swaps a pair and jumps step past the second, ending when an
                        // index reaches the end. Step 2, size 6, start 2: swap 2 and 3, move to 5;
                        // 6 reaches the end, so item 5 is removed.
                        for (; currentPointPos < lastIndex; currentPointPos = orderLayout.step + nextPointPos) {
                            nextPointPos = currentPointPos + 1;
                            if (nextPointPos >= lastIndex) {
                                this.items.remove(currentPointPos);
                                this.notifyItemRemoved(currentPointPos);
                                break;
                            }
                            PhotoItem2 temp = (PhotoItem2) this.items.get(currentPointPos);
                            PhotoItem2 nextTemp = (PhotoItem2) this.items.get(nextPointPos);
                            this.items.set(currentPointPos, nextTemp);
                            this.items.set(nextPointPos, temp);
                            this.notifyItemMoved(currentPointPos, nextPointPos);
                        }
                    }
                }
                // Hands the reordered list and the updated selections back to MainActivity.
                EditAlbumFragment.this.mainActivity.setSortedPhotos(this.items, selections);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            EditAlbumFragment.this.onDataChanged();
            Analytics.logEvent(new AnalyticsEvent("Actions", "EditAlbumRemoveSelection"));
        }

        public void clearPhotos() {
            this.items.clear();
            this.notifyDataSetChanged();
        }

        public void clearCropData(int position) {
            try {
                ((PhotoItem2) this.getItem(position)).itemThumb = null;
                this.notifyItemChanged(position);
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }

        /**
         * Does nothing unless currentPosition is set. With a wallpaper active and this album
         * current, it calls setWallpaperPhoto and sets setAsWallpaperPending; with another album
         * current it shows the warning; with no wallpaper active it moves the position into
         * pendingPosition and calls applyPhotoAsLiveWallpaper.
         */
        public void applyWallpaperAtPosition() {
            if (EditAlbumFragment.this.currentPosition != -1) {
                try {
                    if (EditAlbumFragment.this.mainActivity.isWallpaperActive) {
                        if (EditAlbumFragment.this.mainActivity.isCurrentAlbum(EditAlbumFragment.this.album.id)) {
                            EditAlbumFragment.this.showLoading(EditAlbumFragment.this.getString(R.string.msg_loading_photo), false);
                            PhotoItem2 photo = (PhotoItem2) this.getItem(EditAlbumFragment.this.currentPosition);
                            EditAlbumFragment.this.setAsWallpaperPending = true;
                            EditAlbumFragment.this.mainActivity.setWallpaperPhoto(photo, EditAlbumFragment.this.getPhotoPosition(photo, EditAlbumFragment.this.currentPosition));
                            Analytics.logEvent(new AnalyticsEvent("Actions", EditAlbumFragment.this.getScreenName() + "_StartNow"));
                            EditAlbumFragment.this.currentPosition = -1;
                            return;
                        }
                        // currentPosition is kept so the warning's confirm can apply the same
                        // photo.
                        EditAlbumFragment.this.showActiveAlbumWarning();
                        return;
                    }
                } catch (Throwable th) {
                    // An exception in the active-wallpaper path returns here without trying the
                    // live-wallpaper path.
                    th.printStackTrace();
                    return;
                }
                try {
                    EditAlbumFragment.this.pendingPosition = EditAlbumFragment.this.currentPosition;
                    EditAlbumFragment.this.currentPosition = -1;
                    PhotoItem2 photo = (PhotoItem2) this.getItem(EditAlbumFragment.this.pendingPosition);
                    EditAlbumFragment.this.restorePending = true;
                    // restorePending lets saveScrollState keep pendingPosition if the view is
                    // recreated before setWallpaperNow runs.
                    EditAlbumFragment.this.mainActivity.applyPhotoAsLiveWallpaper(EditAlbumFragment.this.album.id, photo, EditAlbumFragment.this.getPhotoPosition(photo, EditAlbumFragment.this.pendingPosition), EditAlbumFragment.this.isSingleFolder());
                    Analytics.logEvent(new AnalyticsEvent("Actions", EditAlbumFragment.this.getScreenName() + "_StartNow"));
                } catch (Throwable th) {
                    // On failure both waiting markers are cleared so setWallpaperNow and
                    // saveScrollState ignore this request.
                    try {
                        th.printStackTrace();
                        EditAlbumFragment.this.restorePending = false;
                        EditAlbumFragment.this.pendingPosition = -1;
                    } catch (Throwable th2) {
                        th2.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        try {
            // A visible dialog is dismissed and dropped so the next view builds a new one; a
            // dialog that is not showing is kept.
            if (this.cropDialog != null && this.cropDialog.isShowing()) {
                this.cropDialog.dismiss();
                this.cropDialog = null;
            }
            // Removes every queued callback, including loadErrorRunnable, before the view is torn
            // down.
            if (this.handler != null) {
                this.handler.removeCallbacksAndMessages(null);
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        super.onDestroyView();
    }

    /**
     * Returns the keys onViewCreated reads: album, first visible position, pixel offset and, only
     * while a live-wallpaper apply is waiting, its position. Returns null if anything fails.
     */
    public Bundle saveScrollState() {
        try {
            Bundle bundle = new Bundle();
            bundle.putSerializable("EXTRA_ALBUM_LIVE", this.album);
            GridLayoutManager layoutManager = (GridLayoutManager) this.binding.recyclerView.getLayoutManager();
            int position = layoutManager.findFirstVisibleItemPosition();
            int offset = 0;
            try {
                View firstChild = this.binding.recyclerView.getChildAt(0);
                if (firstChild != null) {
                    // Top of the first laid-out child minus top padding, negative when it is
                    // partly scrolled off: top -40 with padding 0 saves -40, which
                    // setPhotosAndScroll passes back to scrollToPositionWithOffset.
                    offset = firstChild.getTop() - this.binding.recyclerView.getPaddingTop();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            bundle.putInt("extraCurrentPosition", position);
            bundle.putInt("extraCurrentOffset", offset);
            if (this.restorePending && this.pendingPosition != -1) {
                bundle.putInt("extraPosWaiting", this.pendingPosition);
            }
            return bundle;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
}
