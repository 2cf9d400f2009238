/*
 * Shows the photos of a single-folder album in a grid, with reload and sort-order buttons and an
 * alert for a missing permission. restorePosition either uses the activity's cached photo list or
 * asks MainActivity to load photos with this fragment as the CompletionListener, and onComplete
 * then takes the loaded list back from the activity. savedPosition and savedOffset hold the scroll
 * target between the request and onComplete. A position of -1 means the item whose path equals
 * currentPath (the album cover) is searched for in the background before scrolling. Permission
 * replies arrive in onPermissionResult, keyed by the request codes declared here.
 */
package viet.dev.apps.autochangewallpaper;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import java.util.ArrayList;

import viet.dev.apps.autochangewallpaper.activities.MainActivity;

public class AlbumPhotosFragment extends EditAlbumFragment implements CompletionListener
{
    private static final int REQUEST_PERMISSION_BROWSER = 50;
    private static final int REQUEST_PERMISSION_ADJUST = 51;
    private static final int REQUEST_PERMISSION_CROP = 52;
    private static final int REQUEST_AFTER_SHOWING_PERMISSION_VIEW = 53;
    private static final int REQUEST_PERMISSION_ADJUST_NO_ALERT = 56;
    private static final int REQUEST_PERMISSION_CROP_NO_ALERT = 57;
    private static final int REQUEST_DENY_PERMISSION_TO_SETTINGS = 54;
    private static final int REQUEST_DENY_PERMISSION_TO_CONFIRM = 58;
    /**
     * Each entry pairs a request code with that code plus an offset, e.g. 50 and 55 for the
     * browser request, while the confirm entry has equal bounds, 58 and 58; the array is handed
     * out through getRequestMappings.
     */
    public final ActionCode[] actionRanges =
    {
        new ActionCode(REQUEST_PERMISSION_BROWSER, REQUEST_PERMISSION_BROWSER + 5),
        new ActionCode(REQUEST_PERMISSION_ADJUST, REQUEST_PERMISSION_ADJUST + 5),
        new ActionCode(REQUEST_PERMISSION_CROP, REQUEST_PERMISSION_CROP + 5),
        new ActionCode(REQUEST_AFTER_SHOWING_PERMISSION_VIEW, REQUEST_AFTER_SHOWING_PERMISSION_VIEW + 1),
        new ActionCode(REQUEST_DENY_PERMISSION_TO_CONFIRM, REQUEST_DENY_PERMISSION_TO_CONFIRM + 0)
    };
    /**
     * Created on first use in showActionMenu and dismissed in onPause.
     */
    public AlbumActionMenu actionMenu;
    /**
     * Scroll target used by onComplete once a load finishes; -1 asks for a search for currentPath
     * instead, and reloads or sort changes reset it to 0 (top of the list).
     */
    public int savedPosition;
    public int savedOffset;   // saved offset
    /**
     * Set from album.urlCover in updateAlbumUi and compared against photo paths to mark the
     * current photo.
     */
    public String currentPath;

    public static AlbumPhotosFragment newInstanceFromBundle(Bundle args)
    {
        AlbumPhotosFragment fragment = new AlbumPhotosFragment();
        // With null args the fragment keeps no arguments at all.
        if (null != args)
            fragment.setArguments(args);
        return fragment;
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param album    Parameter 1.
     * @param position The position first photo shows on screen
     * @return A new instance of fragment AlbumPhotosFragment.
     */
    public static AlbumPhotosFragment newInstanceForAlbum(Album album, int position)
    {
        AlbumPhotosFragment fragment = new AlbumPhotosFragment();
        Bundle args = createArguments(album, position);
        fragment.setArguments(args);
        return fragment;
    }

    private void reloadAlbum()
    {
        try
        {
            // The isLoading guard keeps repeated taps from starting a second load while one is
            // still running; the result arrives later through onComplete.
            if (null != mainActivity && null != photoAdapter && !isLoading())
            {
                showLoading(getString(R.string.msg_loading), false);
                // remove old photos
                photoAdapter.clearPhotos();
                // reset restoring position
                savedPosition = 0;
                // Offset is cleared with the position so the reloaded list starts at the very top.
                savedOffset = 0;
                // reload
                mainActivity.loadPhotos(album, this);
            }
        }
        catch (Exception e)
        {
            // Any failure is printed and swallowed, which can leave the loading dialog showing.
            e.printStackTrace();
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Dismissing here stops the sort popup from outliving the visible fragment.
        hideActionMenu();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Only the dialog is hidden; a load still running will still call onComplete, which hides
        // it again.
        if (isLoading())
        {
            // turn off loading dialog if activity resume
            hideLoading();
        }
    }

    @Override
    public void prepareData()
    {
        // Ellipsizing at the start keeps the end of a long folder path visible.
        binding.titleText.setEllipsize(TextUtils.TruncateAt.START);
        binding.addButton.setVisibility(View.GONE);
        binding.deleteButton.setVisibility(View.GONE);
        binding.menuButton.setVisibility(View.VISIBLE);
        binding.reloadButton.setVisibility(View.VISIBLE);
        binding.selectButton.setVisibility(View.GONE);
        binding.infoText.setVisibility(View.GONE);

        binding.emptyText.setText(R.string.album_empty);
        binding.emptyText.setGravity(Gravity.CENTER_HORIZONTAL);
    }

    /**
     * Chooses among four paths: no usable cache loads photos, a cached list whose position differs
     * from album.int2Value loads sorted photos, -1 searches for the current photo, and otherwise
     * the cached list is shown at the requested position and offset.
     */
    @Override
    public void restorePosition(int restorePosition, int offset, boolean noAnimation)
    {
        // fill album's data to views
        binding.titleText.setText(WallpaperUtils.getDownloadsDisplayPath(album.title, mainActivity.getDownloadDirPath()));

        // event click reload button
        setClickListener(binding.reloadButton, v ->
        {
            resetSelectionHelper();
            reloadAlbum();
        });
        // event click menu button
        setClickListener(binding.menuButton, v ->
        {
            resetSelectionHelper();
            showActionMenu();
        });

        // event click confirm button in alert
        binding.permissionAlert.getRoot().setVisibility(WallpaperUtils.isPermissionMissing(mainActivity) ? View.VISIBLE : View.GONE);
        // The alert shows only while the permission is missing; the dialog is requested with
        // REQUEST_AFTER_SHOWING_PERMISSION_VIEW and 58, the same value as
        // REQUEST_DENY_PERMISSION_TO_CONFIRM, which onPermissionResult handles.
        setClickListener(binding.permissionAlert.getRoot(), v ->
        {
            resetSelectionHelper();
            showPermissionDialog(REQUEST_AFTER_SHOWING_PERMISSION_VIEW, 58);
        });

        // Runs before the cache is read so that currentPath already holds the cover that isCropped
        // and applyPhotoList compare against.
        updateAlbumUi();
        // get cached photos list
        PositionedList positionedList = mainActivity.getCachedPhotos(album.title);
        // A cache stored under another title, or one with no items, counts as missing.
        if (null == positionedList || null == positionedList.items || !positionedList.matches(album.title))
        {
            // no cached photos list, start to load photos
            showLoading(getString(R.string.msg_loading), false);
            // reset saved position
            savedPosition = restorePosition;
            // Stored so that onComplete can scroll to them once loadPhotos reports back.
            savedOffset = offset;
            // start to load photo list
            mainActivity.loadPhotos(album, this);
            return;
        }

        // Here the cached list's position field is compared with the album's sort value; a
        // mismatch means the cache was built with another sort order.
        if (positionedList.position != album.int2Value)
        {
            // this album changed the sorted type, reload the photos
            showLoading(getString(R.string.msg_loading), false);
            // reset saved position
            savedPosition = restorePosition;
            savedOffset = offset;
            // start to load photo list
            mainActivity.loadSortedPhotos(album, this);
            return;
        }

        // -1 means no saved scroll position: the current photo is located in the background
        // instead. Loading stays visible until applyPhotoList calls hideLoading.
        if (restorePosition == -1)
        {
            showLoading(getString(R.string.msg_loading), false);
            // savedOffset is read later by showPhotos when it scrolls.
            savedOffset = offset;
            // show photos
            applyPhotoList(positionedList.items);
            return;
        }

        // have something in cached
        // OK -> Restore at last position
        photoAdapter.setPhotosAndScroll(positionedList.items, restorePosition, offset);
    }

    /**
     * Captures lazily: while selectedIndex is -1, the first item whose path equals currentPath
     * becomes selectedIndex. After that only that index returns true, e.g. a match at index 4 sets
     * selectedIndex to 4, and a later call for index 5 is false even if its path matches.
     */
    @Override
    public boolean isCropped(PhotoItem2 e, int index)
    {
        // remember the index of the item with the current path
        if (selectedIndex == -1)
        {
            // get cropped photo index (path)
            if (e.getPath().equals(currentPath))
                selectedIndex = index;
        }

        return (selectedIndex == index);
    }

    @Override
    public boolean isSingleFolder()
    {
        return true;
    }

    @Override
    public void onDataChanged()
    {
        try
        {
            // skip when the fragment is detached
            if (null == mainActivity || null == getActivity()) return;
            // Empty view shows only when the adapter holds zero items; the count text is refreshed
            // in the same pass.
            binding.emptyView.setVisibility(photoAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
            binding.countText.setText(getString(R.string.format_num_photo_album, photoAdapter.getItemCount()));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onPhotoTapped(int i)
    {

    }

    @Override
    public void onCropSelected(int WhichImagePosition)
    {
        try
        {
            if (null != mainActivity)
            {
                // Opens the detail screen at the tapped position for this album's title.
                mainActivity.showPhotoDetail(6, WhichImagePosition, album.title);
                // analytic
                Analytics.logEvent(new AnalyticsEvent("Actions", "EditOneFolderShowCrop"));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public int getPhotoPosition(PhotoItem2 photoItem, int index)
    {
        // Returns the item's own order field rather than the adapter index passed in.
        return photoItem.order;
    }

    @Override
    public void onAdjustSelected(int i)
    {
        try
        {
            if (null != mainActivity)
            {
                mainActivity.openRemoteAlbumPhotos(album, i, 6);
                // analytic
                Analytics.logEvent(new AnalyticsEvent("Actions", "EditOneFolderViewDetail"));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void refreshPhotoView()
    {
        // First redraws the previously marked item, then clears selectedIndex so isCropped can
        // capture afresh. It scans a window that starts one screenful above the first visible
        // item, covering up to twice the visible child count, and redraws the first match. E.g.
        // firstVisible 30 with 12 children gives tryIndex 18 and scans 18 to 41 when the adapter
        // holds at least 24 items.
        try
        {
            // need refresh
            if (selectedIndex != -1)
                photoAdapter.notifyItemChanged(selectedIndex);

            // reset
            selectedIndex = -1;
            // refresh the item with the current path
            GridLayoutManager layoutManager = (GridLayoutManager) binding.recyclerView.getLayoutManager();
            int firstVisible = layoutManager.findFirstVisibleItemPosition();
            int visibleCount = binding.recyclerView.getChildCount();
            // get checking position (cropped path)
            int tryIndex = Math.max(0, firstVisible - visibleCount);
            // photo adapter size
            int size = Math.min(photoAdapter.getItemCount(), visibleCount * 2);
            // update ui of cropped item
            for (int i = 0; i < size; i++)
            {
                if (isCropped((PhotoItem2) photoAdapter.getItem(tryIndex), tryIndex))
                {
                    photoAdapter.notifyItemChanged(tryIndex);
                    break;
                }
                ++tryIndex;
            }
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void updateAlbumUi()
    {
        // only for one-folder albums
        try
        {
            // Kept in a try because album may not be set; errors are only printed.
            currentPath = album.urlCover;
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public ActionCode[] getRequestMappings()
    {
        return actionRanges;
    }

    @Override
    public void onComplete()
    {
        // get cached photos list
        try
        {
            // The list is taken from the activity by title, not passed into this callback.
            ArrayList<PhotoItem2> result = mainActivity.getAlbumPhotos(album.title);
            if (null != result)
            {
                // -1 hands the list to applyPhotoList, which finds currentPath before scrolling.
                if (savedPosition == -1)
                {
                    // show photos
                    applyPhotoList(result);
                }
                else
                {
                    photoAdapter.setPhotosAndScroll(result, savedPosition, savedOffset);
                }
            }
            else
                onDataChanged();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Runs even while applyPhotoList is still searching; showPhotos calls hideLoading again
        // when it finishes.
        hideLoading();
    }

    @Override
    public int getFirstItemLimit()
    {
        return REQUEST_PERMISSION_BROWSER;
    }

    @Override
    public int getSecondLimit()
    {
        return REQUEST_PERMISSION_ADJUST;
    }

    @Override
    public int getSelectionLimit()
    {
        return REQUEST_PERMISSION_CROP;
    }

    public void changeSortType(int sortType)
    {
        try
        {
            // Returns early when nothing is ready, when the sort type is unchanged, or while a
            // load is running, so choosing the current sort again costs nothing.
            if (null == mainActivity || null == photoAdapter || null == album || sortType == album.int2Value || isLoading())
                return;

            showLoading(getString(R.string.msg_loading), false);
            // update sort type
            album.int2Value = sortType;
            // save into database
            WallpaperRepository.getInstance();
            // Persists the new sort value for this album id so the stored album matches int2Value.
            WallpaperRepository.LiveAlbumDao.setInt2(album.id, sortType);
            // remove old photos
            photoAdapter.clearPhotos();
            // reset restoring position
            savedPosition = 0;
            // The sorted reload starts at the top; the result comes back through onComplete.
            savedOffset = 0;
            // reload
            mainActivity.loadSortedPhotos(album, this);
            // analytic
            Analytics.logTrackedEvent("ChangeSortType", false, true, new AnalyticsEvent("OtherActions", "EF_" + sortType));

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    // finds the current photo in the background, then shows the list at its position
    public final void applyPhotoList(final ArrayList<PhotoItem2> result)
    {
        try
        {
            // The list goes to doInBackground, and whatever that returns is handed to onResult as
            // a PositionedList.
            runInBackground(result, new ResultCallback()
            {
                @Override
                public Object doInBackground(Object v)
                {
                    return findCurrentPhoto((ArrayList<PhotoItem2>) v);
                }

                @Override
                public void onResult(Object o)
                {
                    showPhotos((PositionedList) o);
                }

                // Linear scan for the first path equal to currentPath, e.g. a match at index 3
                // yields position 3 with offset 0. With no match or a null list it yields position
                // 0.
                public PositionedList findCurrentPhoto(ArrayList<PhotoItem2> result)
                {
                    if (null != result)
                    {
                        try
                        {
                            // get cropped photo index (path)
                            int index = 0;
                            for (PhotoItem2 photoItem : result)
                            {
                                if (photoItem.getPath().equals(currentPath))
                                {
                                    // The offset given here is not used; showPhotos scrolls with
                                    // savedOffset.
                                    return new PositionedList(result, index, 0);
                                }
                                ++index;
                            }
                        }
                        catch (Throwable e)
                        {
                            e.printStackTrace();
                        }
                    }
                    return new PositionedList(result, 0, 0);
                }

                public void showPhotos(PositionedList positionedList)
                {
                    try
                    {
                        ArrayList<PhotoItem2> data;
                        int restorePosition;
                        // With no list from the search, it falls back to the activity's photos for
                        // this title, scrolled to the top.
                        if (null == positionedList || null == positionedList.items)
                        {
                            data = mainActivity.getAlbumPhotos(album.title);
                            restorePosition = 0;
                        }
                        else
                        {
                            data = positionedList.items;
                            restorePosition = positionedList.position;
                        }

                        // With no data at all, only the empty view and count are refreshed.
                        if (null != data)
                            photoAdapter.setPhotosAndScroll(data, restorePosition, savedOffset);
                        else
                            onDataChanged();
                    }
                    catch (Throwable e)
                    {
                        e.printStackTrace();
                    }
                    // Always hides the dialog that restorePosition or the load request showed,
                    // even after an error.
                    hideLoading();
                }
            });
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

    public final void showActionMenu()
    {
        try
        {
            if (null == actionMenu) actionMenu = new AlbumActionMenu();

            // The chosen type goes to changeSortType, which does nothing if it equals the current
            // int2Value.
            actionMenu.show(mainActivity, binding.menuButton, album.int2Value, type ->
            {
                resetSelectionHelper();
                changeSortType(type);
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public final void hideActionMenu()
    {
        try
        {
            // Hiding before any menu was created does nothing.
            if (null != actionMenu)
                actionMenu.dismiss();
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onPermissionResult(int requestCode, boolean granted)
    {
        // The NO_ALERT codes replay the pending action with pendingType; the granted flag is not
        // checked for them.
        if (requestCode == REQUEST_PERMISSION_ADJUST_NO_ALERT)
        {
            onAdjustSelected(pendingType);
        }
        else if (requestCode == REQUEST_PERMISSION_CROP_NO_ALERT)
        {
            onCropSelected(pendingType);
        }
        else if ((requestCode == REQUEST_DENY_PERMISSION_TO_SETTINGS) || (requestCode == REQUEST_DENY_PERMISSION_TO_CONFIRM))
        {
            // if granted, hide permission alert
            try
            {
                // Granting hides the alert for both settings and confirm replies.
                if (granted) binding.permissionAlert.getRoot().setVisibility(View.GONE);

                // Only a denial from the confirm path stops here, leaving the alert showing; a
                // denial from the settings path still reloads below.
                if (!granted && requestCode == REQUEST_DENY_PERMISSION_TO_CONFIRM)
                {
                    // stay on permission view
                    Analytics.logAction("Cancel" + getScreenName(), "ActionsOk");
                    return;
                }

                // The pending action is cleared before the photos and folder list are reloaded.
                mainActivity.setPendingPermissionAction(null);

                // reload photos
                reloadAlbum();

                // reload folder list
                mainActivity.reloadFolders();

                // analytic
                Analytics.logAction((requestCode == REQUEST_DENY_PERMISSION_TO_CONFIRM ? "AppSetting" : "SelectMore") + getScreenName(), "ActionsOk");

            }
            catch (Throwable e)
            {
                e.printStackTrace();
            }
        }
        else
            onRequestNotHandled();
    }
}
