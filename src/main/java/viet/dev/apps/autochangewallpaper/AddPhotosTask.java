/*
 * Inserts the photos selected in a SelectPhotoFragment into its album off the UI thread, then
 * reports back. doInBackground opens a repository transaction and picks an insert position from
 * the activity's sorted photo list. It then inserts each selected item with one compiled statement
 * and mirrors every insert into that list, the activity's per-source map of added file names and
 * the album count. If an exception escapes, the count and cover are restored; the transaction ends
 * either way, then the album row is saved and analytics are logged.
 */
package viet.dev.apps.autochangewallpaper;

import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public class AddPhotosTask extends BackgroundTask {
    
    public final SelectPhotoFragment fragment;

    public AddPhotosTask(SelectPhotoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Void doInBackground() {

        int selectedCount;

        try {
            selectedCount = fragment.photoAdapter.getSelectedCount();
            Iterator iterator = fragment.photoAdapter.iterateSelected();
            PhotoPager photoPager = null;
            boolean isFirstPhoto = true;
            SQLiteStatement insertStatement;
            ArrayList photos;
            HashMap albumSelectMap;
            HashSet albumPhotoSelected;
            boolean needAdd;
            String albumKey;
            int insertPos = -1;
            long newPhotoId;
            PhotoItem2 newPhoto;
            // Saved so the catch block can put the album's in-memory count and cover back when an
            // exception stops the work.
            int oldNumPhoto = fragment.album.numPhoto;
            String oldUrlCover = fragment.album.urlCover;

            try {
                WallpaperRepository.getInstance();
                WallpaperRepository.beginTransaction();
                insertStatement = WallpaperRepository.LivePhotoDao.compileInsertStatement();
                photos = fragment.mainActivity.
                        getSortedPhotos();
                
                if (photos == null) {
                    photos = new ArrayList();
                }
                albumSelectMap = fragment.mainActivity.photoIdsByAlbum;
                
                if (albumSelectMap == null) {
                    albumSelectMap = new HashMap();
                }
                // Premium users skip page markers: the position comes from the last photo alone
                // and no CountMarker is added. Other users get a pager, the first one when photos
                // already exist, otherwise the activity's current one.
                needAdd = fragment.mainActivity.isPremium();
                
                if (!photos.isEmpty()) {
                    if (!needAdd) {
                        photoPager = fragment.mainActivity.getPagerAt(0);
                    }
                    
                } else if (!needAdd) {
                    photoPager = fragment.mainActivity.getPager();
                }

                if (!photos.isEmpty()) {
                    // Walks back from the end. Premium takes the last photo's order. Otherwise the
                    // first trailing item the pager lacks sets insertPos, and the scan stops at
                    // the first item the pager has; if that item is a marker and nothing was set
                    // yet, the order of the item before it is used.
                    for (int i1 = photos.size() - 1; i1 >= 0; i1--) {
                        PhotoItem2 photo = (PhotoItem2) photos.get(i1);

                        if (needAdd) {
                            insertPos = photo.order;
                            break;

                        } else if (!photoPager.containsMarker(
                                photo.isMarker(), photo.isMarker() ?
                                        ((CountMarker) photo).getCount() : 0)) {

                            if (insertPos == -1) {
                                insertPos = photo.order;
                            }

                        } else {
                            if (photo.isMarker() 
                                    && insertPos == -1 
                                    && i1 > 0) {
                                PhotoItem2 prevPhoto = 
                                        (PhotoItem2) photos.get(i1 - 1);
                                insertPos = prevPhoto.order;
                            }
                            break;
                        }
                    }

                    if (!needAdd) {
                        // A closing marker index from the pager, if there is one, is appended
                        // after the existing photos and before the new ones.
                        int markPos = photoPager.finalMarkerIndex(photos.size());

                        if (markPos != -1) {
                            photos.add(new CountMarker(markPos));
                        }
                    }
                }

                // Fallback for an empty list or an unset position. Example: numPhoto 5 gives
                // insertPos 5, and the pre-increment below gives the first new photo order 6.
                if (insertPos == -1) {
                    insertPos = fragment.album.numPhoto;
                }
                albumKey = fragment.mainActivity.getSourceKey();

                while (iterator.hasNext()) {
                    // Incremented before each insert, so new photos take consecutive orders after
                    // insertPos; it also advances for an insert that returned -1, which adds
                    // nothing to the list, map or count.
                    insertPos++;
                    PhotoItem item = (PhotoItem) fragment.photoAdapter.getItem(
                             (Integer) iterator.next()
                    );

                    newPhotoId = WallpaperRepository.LivePhotoDao.insertPhotoStatement(
                            fragment.album.id, item.photoId,
                            albumKey, insertPos,
                            item.itemThumb != null ? item.itemThumb.id : 0,
                            insertStatement);

                    if (newPhotoId != -1) {
                        newPhoto = new PhotoItem2();
                        newPhoto.id = (int) newPhotoId;
                        newPhoto.albumId = (int) fragment.album.id;
                        newPhoto.fileName = item.photoId;
                        newPhoto.folderPath = albumKey;
                        newPhoto.order = insertPos;
                        newPhoto.itemThumb = item.itemThumb;
                        // The map is keyed by source key and holds file names; SelectPhotoFragment
                        // reads the same map to mark photos as already added.
                        albumPhotoSelected = (HashSet) albumSelectMap.get(albumKey);

                        if (albumPhotoSelected == null) {
                            albumPhotoSelected = new HashSet();
                        }
                        albumPhotoSelected.add(newPhoto.fileName);
                        albumSelectMap.put(newPhoto.folderPath, albumPhotoSelected);
                        photos.add(newPhoto);
                        fragment.album.numPhoto++;

                        if (!needAdd) {
                            int pagePos = photoPager.nextMarkerIndex();

                            if (pagePos != -1) {
                                photos.add(new CountMarker(pagePos));
                            }
                        }
                    }

                    // Only the first selected item can become the cover, and only when the album
                    // has none; this runs whether or not its insert succeeded.
                    if (isFirstPhoto) {
                        if (TextUtils.isEmpty(fragment.album.urlCover)) {
                            fragment.album.currentPhoto = 0;
                            fragment.album.urlCover = albumKey + "/" + item.photoId;
                        }
                        isFirstPhoto = false;
                    }
                }
                // Reached only when every step completed. The list and map then go back to the
                // activity and the transaction is marked successful, so endTransaction commits
                // instead of rolling back.
                fragment.mainActivity.setSortedPhotos(photos, albumSelectMap);
                WallpaperRepository.setTransactionSuccessful();
                
            } catch (Exception ex) {
                ex.printStackTrace();
                fragment.album.numPhoto = oldNumPhoto;
                fragment.album.urlCover = oldUrlCover;
                
            } finally {
                WallpaperRepository.endTransaction();
            }
            // Runs after the transaction ends, on success or on a caught exception, so the album
            // row gets either the new or the restored count and cover.
            WallpaperRepository.LiveAlbumDao
                    .updateAlbumPhoto(fragment.album);
            Analytics.logEvents(
                    new AnalyticsCount("CountSelect", selectedCount), 
                    new AnalyticsCount("PhotoInAlbum", fragment.album.numPhoto), 
                    new AnalyticsEvent("AlbumInfo", 
                            fragment.album.title + ":"
                                    + fragment.album.numPhoto));
            Analytics.logEvent(new AnalyticsEvent(
                    "FlickrCountSelect", 
                    "_" + selectedCount));
            
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        return null;
    }

    @Override
    public void onPostExecute(Object result) {
        finishAddingPhotos((Void) result);
    }

    public void finishAddingPhotos(Void result) {
        fragment.hideLoading();
        
        try {
            // The notice quotes the adapter's selected count at this point and carries a
            // PlayerReleaseAction bound to this task.
            fragment.mainActivity.showNotice(5,
                    fragment.getString(R.string.msg_added_photos_to_album,
                            fragment.photoAdapter.getSelectedCount()),
                    new PlayerReleaseAction(this));
            
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Opens the album at the position the activity maps for the last photo index, numPhoto - 1. On
     * any failure it leaves through exitWithResult, which opens position 0.
     */
    public static void openLastPhoto(AddPhotosTask addPhotosTask) {
        try {
            addPhotosTask.fragment.openAlbumPhoto(
                    addPhotosTask.fragment.mainActivity.getPhotoPosition(
                            addPhotosTask.fragment.album.numPhoto - 1
                    )
            );

        } catch (Throwable ex) {
            ex.printStackTrace();
            addPhotosTask.fragment.exitWithResult();
        }
    }
}
