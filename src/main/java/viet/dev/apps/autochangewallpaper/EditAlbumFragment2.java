/*
 * Edits one album's photo grid: the user can reorder a photo by typing a new position, rename the
 * album, remove all photos, and add photos from a local or Flickr source. Reordering runs from
 * onPhotoTapped to onPositionConfirmClick, then to movePhoto. movePhoto's background task reorders
 * the activity's sorted photo list and keeps album.currentPhoto on the same photo. It then
 * renumbers the stored order inside one transaction and hands the new list to the adapter. The
 * fragment, the activity's sorted list and the album object share this state. Dialogs and the
 * popup are built on first use, reused, and dismissed in onDestroyView.
 */
package viet.dev.apps.autochangewallpaper;

import android.animation.Animator;
import android.app.Dialog;
import android.database.sqlite.SQLiteStatement;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

public class EditAlbumFragment2 extends EditAlbumFragment {
    /**
     * Each binding is inflated together with its dialog or popup; the null checks test both, so
     * losing either one rebuilds the pair.
     */
    public RenameAlbumBinding renameBinding;
    public AlbumOptionsBinding optionsBinding;
    public PopupAlbumBinding popupBinding;
    public PositionDialogBinding positionBinding;


    /**
     * Arguments are attached only when given; a null bundle leaves the fragment with none.
     */
    public static EditAlbumFragment2 newInstance(Bundle args) {
        EditAlbumFragment2 fragment = new EditAlbumFragment2();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    /**
     * Stores the album under EXTRA_ALBUM_LIVE and sets EXTRA_IS_CREATE_NEW to true for the create
     * flow.
     */
    public static EditAlbumFragment2 newInstanceForCreate(Album album) {
        EditAlbumFragment2 fragment = new EditAlbumFragment2();
        Bundle args = new Bundle();
        args.putSerializable("EXTRA_ALBUM_LIVE", album);
        args.putBoolean("EXTRA_IS_CREATE_NEW", true);
        fragment.setArguments(args);
        return fragment;
    }

    public static EditAlbumFragment2 newInstanceAtPosition(Album album, int position) {
        EditAlbumFragment2 fragment = new EditAlbumFragment2();
        fragment.setArguments(createArguments(album, position));
        return fragment;
    }

    @Override
    public void refreshPhotoView() {
        // Redraws the cell that was highlighted (skipped while selectedIndex is -1), then looks up
        // the adapter index of album.currentPhoto and redraws that cell. Any failure is only
        // printed.
        try {
            if (selectedIndex != -1) {
                photoAdapter.notifyItemChanged(selectedIndex);
            }
            selectedIndex = activity.getPhotoPosition(album.currentPhoto);
            photoAdapter.notifyItemChanged(selectedIndex);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }  // refreshPhotoView


    @Override
    public int getPhotoPosition(PhotoItem2 item, int index) {
        // The item is ignored; the position comes only from mapping the adapter index through
        // activity.toPhotoPosition.
        return activity.toPhotoPosition(index);
    }

    public boolean isSelectionEnabled() {
        return true;
    }

    @Override
    public void onPhotoTapped(final int index) {
        try {
            // The dialog is built once. The OK listener is set again below on every tap because it
            // captures this tap's index.
            if (positionDialog == null || positionBinding == null) {
                positionBinding = PositionDialogBinding.inflate(LayoutInflater.from(activity));
                positionDialog = new AlbumDialog(activity, positionBinding.getRoot(), true);
                setOnClick(positionBinding.btnCancel, v -> {
                    try {
                        positionDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }
            setOnClick(positionBinding.btnOk, v -> onPositionConfirmClick(index));

            positionBinding.txtAlbumName.setText(album.title);
            positionBinding.txtPhotoCount.setText(" : " + getString(R.string.format_num_photo_album, album.numPhoto));
            // The shown position is 1-based: an index that maps to position 0 is shown as 1.
            positionBinding.txtCurrentPosition.setText(getString(R.string.format_ed_pos_photo, activity.toPhotoPosition(index) + 1));
            // Clears any earlier entry so each tap starts with an empty field.
            positionBinding.edtPosition.setText(null);
            positionDialog.show();
            positionBinding.edtPosition.requestFocus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    } // onPhotoTapped


    @Override
    public boolean isCropped(PhotoItem2 item, int index) {
        // selectedIndex is resolved on first use from album.currentPhoto, so only the album's
        // current photo reports true.
        if (selectedIndex == -1) {
            selectedIndex = activity.getPhotoPosition(album.currentPhoto);
        }
        return selectedIndex == index;
    }

    @Override
    public ActionCode[] getRequestMappings() {
        return menuSpecs;
    }

    /**
     * Method for moving item position.
     *
     * @param from the item from position.
     * @param to   the item to position.
     */
    public final void movePhoto(final int from, final int to) {
        try {
            // Loading stays visible until onMoved, which hides it on every result, including -1.
            showLoading(getString(R.string.msg_loading_photo), false);
            final PhotoMoveTask task = new PhotoMoveTask() {
                @Override
                public void onPostExecute(Object result) {
                    onMoved((Integer) result);
                }

                @Override
                public Object doInBackground(Object[] params) {
                    return moveInBackground((Integer[]) params);
                }

                public void onMoved(Integer value) {
                    try {
                        // -1 is the failure result: the adapter keeps its old list and no success
                        // toast is shown.
                        if (value != null && value != -1) {
                            photoAdapter.replacePhotos(activity.getSortedPhotos(), value);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    hideLoading();
                    if (value != null) {
                        try {
                            if (value != -1) {
                                activity.showToast(R.string.msg_change_pos_wp_success);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // params holds {from, to} as indices into the activity's sorted list, in the order
                // runTask received them. Returns the target index on success, or -1 if there are
                // fewer than two params or any step fails.
                public Integer moveInBackground(Integer[] positions) {
                    try {
                        if (positions == null || positions.length < 2) {
                            return -1;
                        }
                        int fieldPos = positions[0];
                        Integer target = positions[1];
                        int toPos = target;

                        final ArrayList<PhotoItem2> photoList = activity.getSortedPhotos();
                        // orderId is read before the move, from the item currently at the target,
                        // with a floor of 1. Moving down adds one, because the displaced item
                        // shifts to toPos - 1 and keeps its order. Example: move 2 to 5 where the
                        // item at 5 has order 8; the moved photo gets 9 and the items after it get
                        // 10, 11 and so on. Moving up, the moved photo takes 8 and the displaced
                        // item gets 9.
                        int orderId = Math.max(photoList.get(toPos).order, 1);
                        if (toPos > fieldPos) {
                            ++orderId;
                        }
                        // Removing and inserting at the same toPos works in both directions,
                        // because remove shifts the later elements left before the insert.
                        photoList.add(toPos, photoList.remove(fieldPos));

                        // This converts the from index to the album's playlist position, to
                        // compare it with album.currentPhoto.
                        final int oldFromPos = activity.toPhotoPosition(fieldPos);

                        WallpaperRepository.getInstance();

                        // Update album photo position based on the change from the user.
                        if (oldFromPos == album.currentPhoto) {
                            // This album photo is moved.
                            album.currentPhoto = activity.toPhotoPosition(toPos);
                            // Update in base photo playlist.
                            activity.updateCurrentPhoto(album.id, new PhotoRef(null, album.currentPhoto), false);

                            WallpaperRepository.LiveAlbumDao.updateAlbumPhoto(album);

                        } else {
                            final int oldToPos = activity.toPhotoPosition(toPos);
                            final int albumPhotoPos = album.currentPhoto;

                            // Keep the album photo pointing at the same photo
                            // (suppose: f = from pos, t = to pos):
                            // - f > album photo pos and t <= album photo pos: shift it forward by one.
                            // - f < album photo pos and t >= album photo pos: shift it back by one.
                            // - Others don't need to update.
                            if (oldFromPos > albumPhotoPos) {
                                // Dropping case: f > albumPhoto pos.
                                if (oldToPos <= albumPhotoPos) {
                                    ++album.currentPhoto;
                                    activity.updateCurrentPhoto(album.id, new PhotoRef(null, album.currentPhoto), false);

                                    WallpaperRepository.LiveAlbumDao.updateAlbumPhoto(album);
                                }
                            } else {
                                // oldFromPos always < this album photo pos.
                                // Dragging case: f < albumPhotoPos.
                                if (oldToPos >= albumPhotoPos) {
                                    --album.currentPhoto;
                                    activity.updateCurrentPhoto(album.id, new PhotoRef(null, album.currentPhoto), false);

                                    WallpaperRepository.LiveAlbumDao.updateAlbumPhoto(album);
                                }
                            }
                        }

                        // In non-default order the list also holds marker items, which the move
                        // shifted by one slot along with the photos. This walk returns each marker
                        // met between from and to to its earlier index by swapping it with its
                        // neighbour. After each marker it jumps ahead by the layout's step value.
                        if (!activity.isDefaultOrder()) {
                            final int columnNum = activity.getOrderLayout(0).step;
                            // Moving down, the shifted items moved one index lower, so each marker
                            // is pushed one slot later.
                            if (toPos > fieldPos) {
                                PhotoItem2 photoItem2;
                                while (fieldPos < toPos) {
                                    photoItem2 = photoList.get(fieldPos);
                                    if (photoItem2.isMarker()) {
                                        photoList.remove(fieldPos);
                                        photoList.add(++fieldPos, photoItem2);
                                        fieldPos += columnNum;
                                    } else {
                                        ++fieldPos;
                                    }
                                }
                            } else {
                                // Moving up, the shifted items moved one index higher, so each
                                // marker is pulled one slot earlier.
                                PhotoItem2 photoItem2;
                                while (fieldPos > toPos) {
                                    photoItem2 = photoList.get(fieldPos);
                                    if (photoItem2.isMarker()) {
                                        photoList.remove(fieldPos);
                                        photoList.add(--fieldPos, photoItem2);
                                        fieldPos -= columnNum;
                                    } else {
                                        --fieldPos;
                                    }
                                }
                            }
                        }

                        // Every order write goes through one compiled statement inside one
                        // transaction. If any write throws, setTransactionSuccessful is skipped,
                        // endTransaction still runs, and the task returns -1.
                        WallpaperRepository.beginTransaction();
                        SQLiteStatement stmt = WallpaperRepository.LivePhotoDao.compileUpdateOther1Statement();
                        try {
                            // Only items from the target index to the end are renumbered; items
                            // before it keep their order values. Markers are skipped and get no
                            // order.
                            for (; toPos < photoList.size(); ++toPos) {
                                PhotoItem2 item = photoList.get(toPos);
                                if (!item.isMarker()) {
                                    item.order = orderId;

                                    WallpaperRepository.LivePhotoDao.updateOther1(item.id, orderId, stmt);
                                    ++orderId;
                                }
                            }

                            WallpaperRepository.setTransactionSuccessful();
                        } catch (Exception e) {
                            e.printStackTrace();
                            return -1;
                        } finally {
                            WallpaperRepository.endTransaction();
                        }
                        // The reordered list is published to the activity only after the database
                        // batch has succeeded.
                        activity.setSortedPhotos(photoList, activity.photoIdsByAlbum);

                        // This returns the original target; fieldPos and toPos were changed by the
                        // loops above.
                        return target;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return -1;
                }
            };
            // from and to must be passed in this order, because moveInBackground reads
            // positions[0] as the source.
            runTask(task, from, to);
        } catch (Exception e) {
            e.printStackTrace();
        }
    } // movePhoto

    @Override
    public void restorePosition(final int scrollX,
                                final int scrollY,
                                final boolean isRestore) {
        // Header listeners are wired on every call.
        activity.prepareEditAlbum();

        binding.switchEdit.setOnCheckedChangeListener(this::onSwitchChanged);
        setOnClick(binding.btnMore, this::onDropdownClicked);

        setOnClick(binding.btnAddPhoto, this::onOptionsClick);

        binding.txtAlbumName.setText(album.title);
        binding.txtPhotoCount.setText(getString(R.string.format_num_photo_album, album.numPhoto));

        // There are three paths. A restore shows the source dialog without choosing a source right
        // away, refreshes the empty view and clears the creating flag. Cached photos for this
        // album are shown at the saved scroll. Otherwise the photos are loaded asynchronously.
        if (isRestore) {
            showOptionsDialog(false);
            updateAlbumUi();
            activity.setCreatingAlbum(false);
        } else if (activity.getSortedPhotoCountForAlbum(album.id) > 0) {
            photoAdapter.setPhotosAndScroll(activity.getSortedPhotos(), scrollX, scrollY);
        } else {
            // The scroll is kept in fields because onAlbumPhotosLoaded applies it after the
            // asynchronous load.
            this.scrollX = scrollX;
            this.scrollY = scrollY;
            loadAlbumPhotos();
        }
    } // restorePosition

    @Override
    public void updateAlbumUi() {
        // The empty placeholder is visible only when the adapter has zero items.
        binding.layoutEmpty.setVisibility(photoAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onDataChanged() {
    }

    @Override
    public void onPermissionResult(int requestCode, boolean granted) {
        // Each result is routed by request code alone. Codes 16, 17 and 18 are the second numbers
        // of the first, third and fourth menuSpecs entries. Any other code goes to
        // onRequestNotHandled.
        if(requestCode == 16) {
            openLocalPicker();
        } else if(requestCode == 17) {
            onAdjustSelected(pendingType);
        } else if(requestCode == 18) {
            onCropSelected(pendingType);
        } else {
            onRequestNotHandled();
        }
    }

    /**
     * Returned by getRequestMappings. chooseSource requests with 11, the first number of the entry
     * whose second number, 16, reopens the local picker in onPermissionResult.
     */
    public final ActionCode[] menuSpecs = {
            new ActionCode(11, 16),
            new ActionCode(10, 15),
            new ActionCode(12, 17),
            new ActionCode(13, 18)
    };

    /**
     * All are created on first use and reused. onDestroyView dismisses and nulls only those that
     * are showing.
     */
    public Dialog renameDialog;
    public Dialog optionsDialog;
    public Dialog positionDialog;
    public PopupWindow popupWindow;
    /**
     * Scroll offsets saved by restorePosition for a load that has not finished yet.
     */
    public int scrollX;
    public int scrollY;

    private boolean onRenameEditorAction(TextView v, int actionId, KeyEvent event) {
        // On Done with an empty field, it shows a toast and returns true, which consumes the
        // action. With text, it selects all and returns false, so the default Done handling runs.
        // Saving happens only through the OK button.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (renameBinding.edtName.length() <= 0) {
                showToast(R.string.empty_album_name);
                return true;
            } else {
                renameBinding.edtName.selectAll();
                return false;
            }
        }

        return false;
    } // onRenameEditorAction

    private void onPositionConfirmClick(final int index) {
         try {
            // An empty field does nothing and the dialog stays open. Input that parseInt rejects
            // is caught, which also leaves the dialog open.
            if (positionBinding.edtPosition.length() > 0) {
                final int pos = Integer.parseInt(positionBinding.edtPosition.getText().toString());
                // The 1-based entry is clamped to 1..numPhoto and made 0-based. With 10 photos, 0
                // gives 0, 4 gives 3 and 15 gives 9. The result is then mapped to an adapter
                // index.
                final int newIndex = activity.getPhotoPosition(pos < 1 ? 0 : (pos > album.numPhoto ? album.numPhoto - 1 : pos - 1));

                positionDialog.dismiss();

                // Picking the photo's own position closes the dialog without moving anything. A
                // real move is posted to the UI thread.
                if (newIndex != index) {
                    activity.postToUi(() -> movePhoto(index, newIndex));
                    Analytics.logEvent(new AnalyticsEvent("Actions", "ChangePosF"+index+"T"+newIndex));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    } // onPositionConfirmClick


    public final void confirmRemoveAll() {
        // Without an album nothing is shown. clearAlbum runs only on confirm.
        if (album == null) {
            return;
        }

        showConfirmDialog(getString(R.string.msg_remove_all), getString(R.string.btn_cancel), getString(R.string.btn_ok),
                new AlertCallback() {
            @Override
            public void onConfirm() {
                try {
                    clearAlbum();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {
            }
        });
    } // confirmRemoveAll


    public final void clearAlbum() {
        // Order of steps: delete the album's photos from the database, reset the album's fields,
        // empty the adapter and the activity's sorted list, save the album, update the count, then
        // stop playback if this album is current. A failure skips the remaining steps, but the
        // empty view and the analytics event below still run.
        try {
            WallpaperRepository.getInstance();
            WallpaperRepository.LivePhotoDao.deleteByAlbum(album.id);

            // Reset album
            album.currentPhoto = -1;
            album.urlCover = "";
            album.numPhoto = 0;

            // Reset photo adapter
            photoAdapter.clearPhotos();
            // Reset playlist.
            activity.setSortedPhotos(null, null);
            // Update album in database.
            WallpaperRepository.LiveAlbumDao.updateAlbumPhoto(album);

            binding.txtPhotoCount.setText(getString(R.string.format_num_photo_album, album.numPhoto));
            // Check if the cleared album is currently playing then stop it.
            if (activity.isCurrentAlbum(album.id)) {
                activity.clearCurrentAlbum();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        updateAlbumUi();
        Analytics.logEvent(new AnalyticsEvent("Actions", "EditAlbum_RemoveAll"));
    } // clearAlbum


    /** Load album photo list. */
    public final void loadAlbumPhotos() {
        try {
            // Loading is asynchronous; onAlbumPhotosLoaded handles the result.
            activity.loadAlbumById(album.id, this::onAlbumPhotosLoaded);
        } catch (Exception e) {
            e.printStackTrace();
        }
    } // loadAlbumPhotos

    private void onAlbumPhotosLoaded() {
        try {
            // It reads the activity's overall sorted count, not a per-album count. The photo count
            // label is refreshed in both branches.
            if (activity.getSortedPhotoCount() > 0) {
                photoAdapter.setPhotosAndScroll(activity.getSortedPhotos(), scrollX, scrollY);
            } else {
                updateAlbumUi();
            }
            binding.txtPhotoCount.setText(getString(R.string.format_num_photo_album, album.numPhoto));
        } catch (Exception e) {
            e.printStackTrace();
        }
    } // onAlbumPhotosLoaded

    // --------------------------------------------------------------------------
    // Simple functions
    //

    private void showPopupMenu(View view) {
        try {
            // The popup and its binding are built once. Both menu actions close the popup before
            // acting.
            if(popupWindow == null || popupBinding == null) {
                popupWindow = new PopupWindow(activity);

                popupBinding = PopupAlbumBinding.inflate(LayoutInflater.from(activity));
                popupWindow.setContentView(popupBinding.getRoot());

                setOnClick(popupBinding.btnRename, v -> onPopupRenameClick());
                setOnClick(popupBinding.btnRemoveAll, v -> onPopupRemoveAllClick());
                popupWindow.setOutsideTouchable(true);
            }
            popupWindow.showAsDropDown(view);
            // refreshMenu runs after every show.
            refreshMenu();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Show dialog that allow user choose local photo or flickr picker.
     * @param updateNow when the dialog is not used, choose the source right away.
     */
    public final void showOptionsDialog(boolean updateNow) {
        try {
            // When Flickr is enabled the dialog is shown whatever updateNow is. When it is
            // disabled, updateNow opens the local path right away; otherwise nothing happens.
            // restorePosition passes false and the add button passes true.
            if (!activity.isFlickrDisabled()) {
                if (optionsDialog == null || optionsBinding == null) {
                    optionsBinding = AlbumOptionsBinding.inflate(LayoutInflater.from(activity));
                    optionsDialog = new AlbumOptionsDialog(activity, optionsBinding.getRoot());

                    setOnClick(optionsBinding.btnClose, v -> onOptionsDismissClick());
                    setOnClick(optionsBinding.btnFlickr, v -> onOptionsFlickrClick());
                    setOnClick(optionsBinding.btnLocal, v -> onOptionsDialogChoice());
                }
                optionsDialog.show();
            } else if (updateNow) {
                chooseSource();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    } // showOptionsDialog

    /**
     * Open the local picker once the needed permission is granted.
     */
    public final void chooseSource() {
        // When requestPermissionsIfNeeded returns true, the picker is not opened here.
        // onPermissionResult opens it for request code 16.
        if (requestPermissionsIfNeeded(0, 11)) {
            return;
        }
        openLocalPicker();
    }

    /**
     * Open the local picker.
     */
    public final void openLocalPicker() {
        try {
            // A detached fragment has no activity, so nothing opens.
            if(activity != null) {
                activity.showAlbumSettings(album);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    } // openLocalPicker


    public final void openFlickrPicker()  {
        try {
            if (activity != null) {
                activity.showAlbumSort(album);
                Analytics.sendEvent(new AnalyticsEvent("FlickrActions", "SelectFlickr"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    } // openFlickrPicker

    public final void animateHeader(boolean isChecked) {
        // Checked shrinks the More button to zero over 150 ms and then hides it. Unchecked makes
        // it visible and grows it back. The switch is disabled while either animation runs and
        // enabled again on end or cancel.
        if (isChecked) {
            binding.btnMore.animate().scaleX(0f).scaleY(0f).setDuration(150L)
                    .setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    try {
                        binding.switchEdit.setEnabled(false);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    try {
                        // It is hidden on cancel as well as end, so the state matches the checked
                        // switch either way.
                        binding.btnMore.setVisibility(View.INVISIBLE);
                        binding.switchEdit.setEnabled(true);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    try {
                        binding.btnMore.setVisibility(View.INVISIBLE);
                        binding.switchEdit.setEnabled(true);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        } else {
            // Visibility is restored before growing, because the shrink path left the button
            // invisible.
            binding.btnMore.setVisibility(View.VISIBLE);
            binding.btnMore.animate().scaleY(1f).scaleX(1f).setDuration(150L)
                    .setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    try {
                        binding.switchEdit.setEnabled(false);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    try {
                        binding.switchEdit.setEnabled(true);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    try {
                        binding.switchEdit.setEnabled(true);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }

        // Every item is redrawn for the new switch state, but only when the adapter has items.
        if (photoAdapter != null && photoAdapter.getItemCount() > 0) {
            photoAdapter.notifyDataSetChanged();
        }
        refreshMenu();
    } // animateHeader

    @Override
    public void onDestroyView() {
        try {
            // Only dialogs that are showing are dismissed and nulled. Hidden ones keep their
            // reference and are reused if the view is created again.
            if(renameDialog != null && renameDialog.isShowing()) {
                renameDialog.dismiss();
                renameDialog = null;
            }

            if (optionsDialog != null && optionsDialog.isShowing()) {
                optionsDialog.dismiss();
                optionsDialog = null;
            }

            if (positionDialog != null && positionDialog.isShowing()) {
                positionDialog.dismiss();
                positionDialog = null;
            }

            if(popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
                popupWindow = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // The base teardown runs after the dialogs are closed, even if closing them threw.
        super.onDestroyView();
    } // onDestroyView

    @Override
    public void prepareData() {
        // Sets up the header for editing: Done and Select-all are hidden, and the edit switch,
        // add, more and tools controls are shown.
        binding.txtAlbumName.setEllipsize(TextUtils.TruncateAt.END);
        binding.btnDone.setVisibility(View.GONE);
        binding.btnSelectAll.setVisibility(View.GONE);
        binding.switchEdit.setVisibility(View.VISIBLE);
        binding.btnAddPhoto.setVisibility(View.VISIBLE);
        binding.btnMore.setVisibility(View.VISIBLE);
        binding.layoutTools.setVisibility(View.VISIBLE);
        binding.txtTutorial.setText(R.string.tut_add_photo);
    }

    private void onDropdownClicked(View view) {
        showPopupMenu(view);
    }

    public final void showRenameDialog() {
        if (activity == null || album == null) {
            return;
        }

        // Built once. The title below is reset to the album's current title, fully selected, on
        // every open.
        if(renameDialog == null || renameBinding == null) {
            renameBinding = RenameAlbumBinding.inflate(LayoutInflater.from(activity));
            renameDialog = new AlbumDialog(activity, renameBinding.getRoot(), true);

            renameBinding.txtTitle.setText(getString(R.string.title_rename_album));
            renameBinding.edtName.setOnEditorActionListener(this::onRenameEditorAction);
            setOnClick(renameBinding.btnOk, v -> onRenameConfirmClick());
            setOnClick(renameBinding.btnCancel, v -> onRenameCancelClick());
        }
        renameBinding.edtName.setText(album.title);
        renameBinding.edtName.selectAll();
        renameDialog.show();
    }

    private void onRenameCancelClick() {
        try {
            renameDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onRenameConfirmClick() {
        try {
            // A blank name shows a toast and leaves the dialog open. Otherwise the database is
            // updated before the header and the dialog.
            if (renameBinding.edtName.getText().toString().trim().length() > 0) {
                // The name is trimmed before the length check and before saving.
                album.title = renameBinding.edtName.getText().toString().trim();
                WallpaperRepository.getInstance();
                WallpaperRepository.LiveAlbumDao.updateTitle(album.id, album.title);
                // The header label is updated only while the fragment still has a view.
                if(getView() != null) {
                    binding.txtAlbumName.setText(album.title);
                }
                renameDialog.dismiss();
            } else {
                showToast(R.string.empty_album_name);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    } // onRenameConfirmClick

    private void onPopupRenameClick() {
        try {
            popupWindow.dismiss();
            showRenameDialog();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void onPopupRemoveAllClick() {
        try {
            popupWindow.dismiss();
            confirmRemoveAll();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void scrollToPosition(int index) {
        try {
            // Does nothing before the adapter exists.
            if (photoAdapter != null) {
                photoAdapter.scrollToItem(index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    } // scrollToPosition

    @Override
    public void onAdjustSelected(int index) {
        try {
            if (activity != null) {
                // Opens the album's photos at the given index; any error is only printed.
                activity.openLocalAlbumPhotos(album, index, 2);
                Analytics.logEvent(new AnalyticsEvent("Actions", "EditAlbumViewDetail"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCropSelected(int index) {
        try {
            if(activity != null) {
                activity.showPhotoDetail(2, index, null);
                Analytics.logEvent(new AnalyticsEvent("Actions", "EditAlbumShowCrop"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onSwitchChanged(CompoundButton compoundButton, boolean checked) {
        try {
            // Every switch toggle is routed to animateHeader.
            animateHeader(checked);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onOptionsClick(View view) {
        // true opens the local picker at once when the source dialog is disabled.
        showOptionsDialog(true);
    }

    private void onOptionsDialogChoice() {
        // Each options button closes the dialog first, if it exists, then acts.
        if (optionsDialog != null) {
            optionsDialog.dismiss();
        }
        chooseSource();
    } // onOptionsDialogChoice

    private void onOptionsFlickrClick() {
        if (optionsDialog != null) {
            optionsDialog.dismiss();
        }
        openFlickrPicker();
    } // onOptionsFlickrClick

    private void onOptionsDismissClick() {
        if (optionsDialog != null) {
            optionsDialog.dismiss();
        }
    } // onOptionsDismissClick

    @Override
    public int getSelectionLimit() {
        return 13;
    }

    @Override
    public int getFirstItemLimit() {
        return 10;
    }

    @Override
    public int getSecondLimit() {
        return 12;
    }

}
