/*
 * Adds every photo selected in the picker to the fragment's album in one database transaction, off
 * the UI thread, then reports the result. doInBackground first stores the open folder's selection
 * into selectionsByFolder and works out the order number that new photos continue from. It then
 * inserts each still-selected MediaItem through one compiled statement. Each saved photo becomes a
 * PhotoItem2 appended to the activity's sorted list and path map; for non-premium users
 * CountMarker entries are mixed in. If anything throws, the in-memory album count and cover are
 * put back before the album row is written. onPostExecute then hides the loading view, logs
 * analytics and shows a notice whose action opens the album.
 */
package viet.dev.apps.autochangewallpaper;

import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Reads and changes the fragment's adapter, selections, album and activity state. It must
 * therefore run after the fragment has a non-null album and photoAdapter.
 */
public class SavePhotosTask extends BackgroundTask {
    public final SelectPhotoFragment2 fragment;

    public SavePhotosTask(SelectPhotoFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPostExecute(Object result) {
        // The cast always sees null, because doInBackground returns null on every path.
        showSaveResult((Void) result);
    }

    @Override
    public Void doInBackground() {
        try {
            // Stores the open folder's selected positions and items into selectionsByFolder first.
            // Without this step, photos picked in the folder on screen would be missing from the
            // loop below.
            fragment.photoAdapter.saveSelectionForPath();
            if (!fragment.selectionsByFolder.isEmpty()) {
                Iterator iterator = fragment.selectionsByFolder.keySet().iterator();
                // savedCover and addedCount exist only so the catch block can undo the in-memory
                // changes. numPhoto is lowered by exactly the number of successful inserts.
                String savedCover = fragment.album.urlCover;
                int addedCount = 0;

                try {
                    WallpaperRepository.getInstance();
                    WallpaperRepository.beginTransaction();
                    // One compiled insert statement is reused for every photo in the loop.
                    SQLiteStatement statement = WallpaperRepository.LivePhotoDao.compileInsertStatement();
                    // Null results are replaced by empty containers, so new items can still be
                    // added and handed back through setSortedPhotos.
                    ArrayList albumPhotos = fragment.mainActivity.getSortedPhotos();
                    if (albumPhotos == null) {
                        albumPhotos = new ArrayList();
                    }
                    HashMap photoPaths = fragment.mainActivity.photoIdsByAlbum;
                    if (photoPaths == null) {
                        photoPaths = new HashMap();
                    }
                    boolean isPremium = fragment.mainActivity.isPremium();

                    // -1 means "no order found yet". If it is still -1 after the search, the order
                    // falls back to album.numPhoto below.
                    int photoIndex = -1;
                    PhotoPager pager = null;
                    if (!albumPhotos.isEmpty()) {
                        int i = albumPhotos.size() - 1;
                        if (!isPremium) {
                            pager = fragment.mainActivity.getPagerAt(0);
                        }
                        // Walk back from the end to find the index that new photos continue from
                        while (!isPremium && i >= 0) {
                            PhotoItem2 photoItem = (PhotoItem2) albumPhotos.get(i);
                            // Entries the pager does not report as a known marker are skipped
                            // backwards; the first one seen (the last entry) supplies photoIndex.
                            // For example, the last entry may be a marker the pager knows, and the
                            // entry before it may have order 4. Then photoIndex becomes 4, and the
                            // first insert gets order 5.
                            if (!pager.containsMarker(photoItem.isMarker(), photoItem.isMarker() ? ((CountMarker) photoItem).getCount() : 0)) {
                                if (photoIndex == -1) {
                                    photoIndex = photoItem.order;
                                }
                                i--;
                            } else {
                                if (photoItem.isMarker() && photoIndex == -1 && i > 0) {
                                    photoIndex = ((PhotoItem2) albumPhotos.get(i - 1)).order;
                                }
                                break;
                            }
                        }
                        // For premium users the loop never runs, so i is still size-1. New photos
                        // continue after the last entry's order: with a last order of 9, the first
                        // insert is 10.
                        if (isPremium) {
                            photoIndex = ((PhotoItem2) albumPhotos.get(i)).order;
                        } else {
                            // A marker may be due after the existing photos. If so, it is appended
                            // before any new photo so the markers stay spaced in the list.
                            int trailingAdIndex = pager.finalMarkerIndex(albumPhotos.size());
                            if (trailingAdIndex != -1) {
                                albumPhotos.add(new CountMarker(trailingAdIndex));
                            }
                        }
                    } else if (!isPremium) {
                        pager = fragment.mainActivity.getPager();
                    }

                    // Example: nothing to continue from and numPhoto is 10, so the first saved
                    // photo gets order 11.
                    if (photoIndex == -1) {
                        photoIndex = fragment.album.numPhoto;
                    }

                    boolean isFirstPhoto = true;
                    while (iterator.hasNext()) {
                        String folderPath = (String) iterator.next();
                        HashMap photoInfos = fragment.mainActivity.getEditsForFolder(folderPath);

                        Iterator photoIterator = ((SelectPhotoFragment2.SelectionSnapshot) fragment.selectionsByFolder.get(folderPath)).selectedItems.iterator();
                        while (photoIterator.hasNext()) {
                            MediaItem mediaItem = (MediaItem) photoIterator.next();
                            // Snapshot lists can hold items that were deselected later, so only
                            // items that are still selected are saved.
                            if (mediaItem.isSelected()) {
                                // The order advances before the insert, so a failed insert (-1)
                                // still uses up its order number.
                                photoIndex++;

                                CropItem cropItem = null;
                                if (photoInfos != null) {
                                    cropItem = (CropItem) photoInfos.get(mediaItem.getPath());
                                }

                                // A photo with no crop entry is stored with crop id 0.
                                long insertId = WallpaperRepository.LivePhotoDao.insertPhotoStatement(
                                        fragment.album.id, mediaItem.getPath(), folderPath, photoIndex,
                                        cropItem != null ? cropItem.id : 0, statement);

                                if (insertId != -1) {
                                    PhotoItem2 newPhotoItem = new PhotoItem2();
                                    newPhotoItem.id = (int) insertId;
                                    newPhotoItem.albumId = (int) fragment.album.id;
                                    newPhotoItem.fileName = mediaItem.getPath();
                                    newPhotoItem.folderPath = folderPath;
                                    newPhotoItem.order = photoIndex;
                                    newPhotoItem.itemThumb = cropItem;

                                    // The folder's path set is created on demand and put back.
                                    // This lets the picker's isAlreadySelected mark these files as
                                    // added on later visits.
                                    HashSet pathSet = (HashSet) photoPaths.get(folderPath);
                                    if (pathSet == null) {
                                        pathSet = new HashSet();
                                    }
                                    pathSet.add(newPhotoItem.fileName);
                                    photoPaths.put(newPhotoItem.folderPath, pathSet);

                                    albumPhotos.add(newPhotoItem);
                                    fragment.album.numPhoto++;
                                    addedCount++;

                                    if (!isPremium) {
                                        // For non-premium users, each saved photo may be followed
                                        // by a new marker, if the pager yields an index.
                                        int adIndex = pager.nextMarkerIndex();
                                        if (adIndex != -1) {
                                            albumPhotos.add(new CountMarker(adIndex));
                                        }
                                    }
                                }

                                // Only the first still-selected photo, across all folders, can
                                // become the cover. It does so only when the album had no cover,
                                // and currentPhoto is reset to 0 with it. This happens whether or
                                // not that photo's insert succeeded.
                                if (isFirstPhoto) {
                                    if (TextUtils.isEmpty(fragment.album.urlCover)) {
                                        fragment.album.currentPhoto = 0;
                                        fragment.album.urlCover = folderPath + "/" + mediaItem.getPath();
                                    }
                                    isFirstPhoto = false;
                                }
                            }
                            // Every snapshot item is deselected, saved or not, so the shared
                            // MediaItem objects carry no selection afterwards.
                            mediaItem.deselect();
                        }
                    }

                    // The updated list and map go back to the activity before the transaction is
                    // marked successful. A throw here still reaches the restore in the catch
                    // block.
                    fragment.mainActivity.setSortedPhotos(albumPhotos, photoPaths);
                    WallpaperRepository.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Only the album count and cover are restored. Items already added to the
                    // local list are not removed.
                    fragment.album.numPhoto -= addedCount;
                    fragment.album.urlCover = savedCover;
                } finally {
                    // Ends the transaction on both the success path and the failure path.
                    WallpaperRepository.endTransaction();
                }

                // The album row is updated outside the transaction; after a failed insert loop
                // its count and cover are restored first.
                WallpaperRepository.LiveAlbumDao.updateAlbumPhoto(fragment.album);
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    public void showSaveResult(Void unused) {
        // Hides loading before the try, so the spinner goes away even if analytics or the notice
        // throws.
        fragment.hideLoading();
        try {
            Analytics.logEvents(new AnalyticsCount("CountSelect", fragment.selectedCount),
                    new AnalyticsCount("PhotoInAlbum", fragment.album.numPhoto), new AnalyticsEvent("Actions", "SelectPhoto"),
                    new AnalyticsEvent("AlbumInfo", fragment.album.title + ":" + fragment.album.numPhoto));
            // The notice's action opens the album at the last photo's position: with numPhoto 12
            // it asks for the position of index 11. If that fails, closeFragment opens the album
            // at index 0 instead.
            fragment.mainActivity.showNotice(5, fragment.getString(R.string.msg_added_photos_to_album, fragment.selectedCount), () -> {
                try {
                    fragment.openAlbumAt(fragment.mainActivity.getPhotoPosition(fragment.album.numPhoto - 1));
                } catch (Throwable e) {
                    e.printStackTrace();
                    fragment.closeFragment();
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
