/*
 * Album list fragment for local albums that also runs a name dialog for creating albums.
 * startAlbumCreation either goes straight to startAddAlbum or first shows a limit dialog whose
 * unlock callback does so. startAddAlbum opens the name dialog, and its OK path saves through
 * saveNewAlbum. saveNewAlbum inserts via LiveAlbumDao, bumps the count_num_album_live preference
 * and shows the new album. binding2 and dialog2 are built once in showNameDialog and reused until
 * onDestroyView drops a showing dialog. Edit and share actions on an item first call
 * requestPermissionsIfNeeded with codes 20 or 21, and onPermissionResult later resumes them using
 * pendingType.
 */
package viet.dev.apps.autochangewallpaper;

import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import java.util.ArrayList;

import viet.dev.apps.autochangewallpaper.activities.MainActivity;

public class CreateAlbumDialog extends AlbumListFragment {

    public RenameAlbumBinding binding2;
    public Dialog dialog2;
    /**
     * Returned by getRequestMappings. Codes 20 and 21 match the ones onItemEdit and onItemShare
     * pass to requestPermissionsIfNeeded.
     */
    public final ActionCode[] swipeActions = {
            new ActionCode(20, 25),
            new ActionCode(21, 26)
    };

    /**
     * Any exception from dismissing is printed and swallowed, so the caller never sees it.
     */
    public static void onCancelClick(CreateAlbumDialog fragment, View view) {
        try {
            fragment.dialog2.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onOkClick(CreateAlbumDialog fragment, View view) {
        try {
            // A name that is empty or only spaces keeps the dialog open and shows a toast. The album
            // is saved before the dialog is dismissed.
            if (fragment.binding2.nameInput.getText().toString().trim().length() > 0) {
                fragment.saveNewAlbum();
                fragment.dialog2.dismiss();
                return;
            }
            fragment.showToast(R.string.empty_album_name);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showAlbum(CreateAlbumDialog fragment, Album album) {
        fragment.openAlbumScreen(album);
    }

    /**
     * Only the Done action is handled. With an empty field it shows a toast and returns true to
     * consume the event. Otherwise it selects the text and returns false. Unlike onOkClick, this
     * checks the raw length, so a name made only of spaces passes here.
     */
    public static boolean onNameEditorAction(CreateAlbumDialog fragment, TextView view, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (fragment.binding2.nameInput.length() <= 0) {
                fragment.showToast(R.string.empty_album_name);
                return true;
            }
            fragment.binding2.nameInput.selectAll();
        }
        return false;
    }

    public static void createAlbumNow(CreateAlbumDialog fragment) {
        fragment.startAddAlbum();
    }

    /**
     * Saved state is nested under "EXTRA_SAVE_INSTANCE_STATE" and passed to setArguments. With null, no
     * arguments are set at all.
     */
    public static CreateAlbumDialog newInstance(Bundle savedInstanceState) {
        CreateAlbumDialog fragment = new CreateAlbumDialog();
        if (savedInstanceState != null) {
            Bundle args = new Bundle();
            args.putBundle("EXTRA_SAVE_INSTANCE_STATE", savedInstanceState);
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public ArrayList getItems() {
        return mainActivity.getLocalAlbums();
    }

    @Override
    public int getTotalItems() {
        return mainActivity.getLocalAlbumCount();
    }

    @Override
    public boolean canOpenItem(Album item) {
        // Only albums holding at least one photo count as openable.
        return item.numPhoto > 0;
    }

    @Override
    public void startAlbumCreation() {
        try {
            // A premium user, or anyone whose list is still empty, goes straight to the name
            // dialog. Otherwise, for example a non-premium user with one album, the limit dialog
            // appears, and only its onUnlocked callback starts the same flow.
            if (mainActivity.isPremium() || adapter.getItemCount() == 0) {
                startAddAlbum();
            } else {
                MainActivity activity = mainActivity;
                activity.showLimitDialog(
                        R.string.title_limit,
                        getString(activity.isPremiumOnly() ? R.string.msg_limit_album_only_premium : R.string.msg_limit_album),
                        true,
                        "CreateAlbum",
                        new UnlockCallback() {
                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void onUnlocked() {
                                createAlbumNow(CreateAlbumDialog.this);
                            }
                        }
                );
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemPreview(final AlbumViewHolder holder) {
        // The selection is cleared before the album at the holder's current adapter position is
        // opened.
        adapter.clearSelection();
        openAlbumScreen((Album) adapter.getItem(holder.getAdapterPosition()));
    }

    @Override
    public void onItemShare(final AlbumViewHolder holder) {
        int index = holder.getAdapterPosition();
        // When this returns true, the action stops here. For any type other than 25,
        // onPermissionResult later calls deleteAlbumAt with pendingType.
        if (requestPermissionsIfNeeded(index, 21)) return;
        deleteAlbumAt(index);
    }

    @Override
    public void onItemEdit(final AlbumViewHolder holder) {
        int index = holder.getAdapterPosition();
        // With a true result the click is deferred; onPermissionResult replays it for type 25.
        if (requestPermissionsIfNeeded(index, 20)) return;
        adapter.onItemClick(index);
    }

    @Override
    public void onItemTapped(final Album album) {
        // Shows the empty-photo message with an OpenAlbumAction built from this fragment and the
        // album. deleteAlbumAt also reaches this for albums with no photos.
        showMessageDialog(getString(R.string.empty_photo_album), false, new OpenAlbumAction(this, album));
    }

    @Override
    public ActionCode[] getRequestMappings() {
        return swipeActions;
    }

    public final void startAddAlbum() {
        // The dialog opens first, and the analytics event name is prefixed with getListName(). The
        // adapter null check matters because this can also run from the unlock callback.
        showNameDialog();
        Analytics.logEvent(new AnalyticsEvent("Actions", getListName() + "AddNewAlbum"));
        if (adapter != null) adapter.clearSelection();
    }

    public void openAlbumScreen(Album album) {
        MainActivity activity = mainActivity;
        // A detached fragment has no activity, so the call does nothing then.
        if (activity == null) return;
        activity.showLocalAlbum(album);
    }

    public final void showNameDialog() {
        try {
            // The binding, dialog and listeners are built once and reused. They are rebuilt only
            // after onDestroyView has dropped the dialog.
            if (dialog2 == null || binding2 == null) {
                binding2 = RenameAlbumBinding.inflate(LayoutInflater.from(mainActivity));
                dialog2 = new AlbumDialog(mainActivity, binding2.getRoot(), true);

                binding2.nameInput.setOnEditorActionListener(new AlbumNameEditorListener(this));
                setClickListener(binding2.cancelButton, new CancelClickListener(this));
                setClickListener(binding2.okButton, new OkClickListener(this));
            }
            // The suggested name uses the count_num_album_live preference, default 1, which
            // saveNewAlbum raises after each successful insert. For example, after two saved
            // albums the suggestion uses 3.
            binding2.nameInput.setText(getString(R.string.default_album_name, mainActivity.getIntPref("count_num_album_live", 1)));
            // Selecting the whole suggestion lets typing replace it at once.
            binding2.nameInput.selectAll();
            dialog2.show();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public final void saveNewAlbum() {
        // Returns quietly without an activity, which leaves the open dialog to onOkClick's
        // dismiss.
        if (mainActivity == null) return;
        Album album = new Album(false);
        album.title = binding2.nameInput.getText().toString();
        WallpaperRepository.getInstance();
        album.id = WallpaperRepository.LiveAlbumDao.insertAlbum(album);
        // An id of -1 from insertAlbum counts as failure: a toast is shown and the counter is left
        // unchanged.
        if (album.id == -1L) {
            showToast(R.string.msg_has_error);
        } else {
            useTopPosition = true;
            // The counter rises only after a successful insert, so failed saves reuse the same
            // suggested number.
            mainActivity.putIntPref("count_num_album_live", mainActivity.getIntPref("count_num_album_live", 1) + 1);
            mainActivity.showNewLocalAlbum(album);
        }
    }

    @Override
    public void onDestroyView() {
        try {
            // Only a dialog that is showing is dismissed and set to null. A hidden one is kept and
            // reused by showNameDialog.
            if (dialog2 != null && dialog2.isShowing()) {
                dialog2.dismiss();
                dialog2 = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // The superclass call runs even if dismissing threw, because the exception is caught
        // above.
        super.onDestroyView();
    }

    public final void deleteAlbumAt(int index) {
        try {
            Album album = (Album) adapter.getItem(index);
            // An album with photos goes through performAction with a PendingAlbumAction. An empty
            // album goes through onItemTapped and its message dialog instead.
            if (album.numPhoto > 0) {
                mainActivity.performAction(new PendingAlbumAction(this));
                return;
            }
            onItemTapped(album);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPermissionResult(final int type, boolean granted) {
        // Type 25 replays the item click for pendingType; every other type replays deleteAlbumAt
        // with it.
        if (type == 25) adapter.onItemClick(pendingType);
        else deleteAlbumAt(pendingType);
    }
}
