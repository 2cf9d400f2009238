/*
 * Picks which wallpaper photo to show next for an album, from either database photo rows or a
 * folder of image files on disk. Both public loaders run on the inherited `scope`, look up the
 * album, and report results only through the `ChangeListener`. Album rows with an empty title use
 * database rows; otherwise the title is treated as a folder path and scanned. A scanned `Album2`
 * passed back in as `oldAlbum` is reused until the folder's path or modification time changes. The
 * "list_photo_one_folder_installed" preference holds comma-separated names for random picks, and
 * both loaders clear it in some cases.
 */
package viet.dev.apps.autochangewallpaper

import android.content.Context
import android.text.TextUtils
import java.io.File
import java.util.ArrayList
import java.util.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

class WallpaperFolderHelper : WallpaperTaskRunner() {

    /**
     * Finds the photo to show for an album right now, without stepping to the next one. Results
     * come back asynchronously through `listener`; on every early exit and every caught error it
     * receives `onPhotoLoaded(null)`.
     */
    fun loadWallpaperAsync(
        context: Context,
        albumId: Long,
        oldAlbum: Album2?,
        listener: ChangeListener,
    ) {
        // This outer catch only covers failures while starting the coroutine; errors inside the
        // coroutine are handled by the inner catch.
        try {
            scope.launch {
                try {
                    WallpaperRepository.getInstance()
                    val album = WallpaperRepository.LiveAlbumDao.getAlbum(albumId)
                    if (album == null) {
                        listener.onPhotoLoaded(null)
                        return@launch
                    }

                    // The album title doubles as the folder path; an empty title means the album's
                    // photos live in database rows, not on disk.
                    val path = album.title
                    if (path.isNullOrEmpty()) {
                        val photo = WallpaperRepository.LivePhotoDao.getPhotoAt(
                            albumId,
                            album.currentPhoto
                        )

                        // In random mode, `clearOther2` is called on the album before the current
                        // photo is reported.
                        if (LiveWallpaperSettings.getInstance().isRandomPhotoEnabled) {
                            WallpaperRepository.LivePhotoDao.clearOther2(albumId)
                        }
                        listener.onPhotoLoaded(photo)

                        return@launch
                    }

                    // Folder albums read shared storage, so a missing permission is reported as
                    // "no photo" instead of attempting the scan.
                    if (WallpaperUtils.isPermissionMissing(context)) {
                        listener.onPhotoLoaded(null)
                        return@launch
                    }

                    val folder = File(path)
                    if (!folder.exists()) {
                        listener.onPhotoLoaded(null)
                        return@launch
                    }

                    // The cached scan is discarded when it belongs to another folder or the
                    // folder's modification time moved, for example after a file was added. A null
                    // `oldAlbum` also ends up null here, which forces a fresh scan.
                    var outAlbum2: Album2? = if (oldAlbum != null &&
                        (oldAlbum.path != path || oldAlbum.lastModified != folder.lastModified())
                    ) {
                        null
                    } else oldAlbum

                    // A fresh scan is always passed to `onFolderLoaded`, even when it failed and
                    // is null. A reused cache is passed only if `isValidFor` accepts the album's
                    // `int2Value`.
                    if (outAlbum2 == null) {
                        outAlbum2 = try {
                            loadFolderInfo(
                                path,
                                folder,
                                album.int2Value,
                                this@launch,
                                "getUrlRandomOneFolder2"
                            ).await()
                        } catch (ex: Throwable) {
                            ex.printStackTrace()
                            null
                        }
                        listener.onFolderLoaded(outAlbum2)
                    } else {
                        if (outAlbum2.isValidFor(album.int2Value)) {
                            listener.onFolderLoaded(outAlbum2)
                        }
                    }

                    if (outAlbum2 != null && outAlbum2.items.isNotEmpty()) {
                        val setting = LiveWallpaperSettings.getInstance()

                        // Random mode restarts its history here by clearing the stored names.
                        if (setting.isRandomPhotoEnabled) {
                            PreferenceStore.getInstance().putString(
                                "list_photo_one_folder_installed",
                                ""
                            )
                        }

                        var coverFile: File? = null

                        // The cover is only used when it lies under this folder's path, so a cover
                        // left over from another folder is ignored.
                        if (!album.urlCover.isNullOrEmpty()
                            && album.urlCover.startsWith(path)
                        ) {
                            coverFile = File(album.urlCover)
                        }

                        // An existing cover is paired with the album's stored `currentPhoto`
                        // index. Otherwise the first scanned item supplies both name and index.
                        val photo: PhotoRef? = if (coverFile != null && coverFile.exists()) {
                            WallpaperRepository.LivePhotoDao.makePhotoUri(
                                path,
                                coverFile.name,
                                album.currentPhoto,
                            )
                        } else {
                            WallpaperRepository.LivePhotoDao.makePhotoUri(
                                path,
                                outAlbum2.items[0].name,
                                outAlbum2.items[0].index,
                            )
                        }

                        listener.onPhotoLoaded(photo)

                        return@launch
                    }

                    // Reached when the scan gave no album or no image files, so the random-pick
                    // history is cleared as well.
                    PreferenceStore.getInstance().putString("list_photo_one_folder_installed", "")
                    listener.onPhotoLoaded(null)
                } catch (ex: Throwable) {
                    ex.printStackTrace()
                    listener.onPhotoLoaded(null)
                }
            }
        } catch (ex: Throwable) {
            ex.printStackTrace()
            listener.onPhotoLoaded(null)
        }
    }

    /**
     * Load danh sách ảnh của folder
     *
     * @param baseDir folder chứa ảnh
     */
    suspend fun loadFolderInfo(
        path: String,
        baseDir: File,
        albumType: Int,
        scope: CoroutineScope,
        caller: String,
    ): Deferred<Album2?> {
        return scope.async {
            System.currentTimeMillis()
            // Each name's position in this raw listing becomes its `FileItem.index`. Filtering out
            // non-images later keeps these original indexes, so they can have gaps.
            val names = baseDir.list()

            if (names.isNullOrEmpty()) {
                return@async null
            }

            val album2 = Album2(path, baseDir.lastModified(), albumType, ArrayList())
            System.currentTimeMillis()

            try {
                // The nested `coroutineScope` waits for every batch job. An exception in any job
                // lands in the catch below, and the album is returned without the items of that
                // run.
                coroutineScope {
                    val deferred: MutableList<Deferred<ArrayList<FileItem>>> = ArrayList()

                    // This is the batch size, not a thread limit. For example, 250 names give
                    // max(3, 2) = 3, so there are 84 jobs (83 of three names and one of one); 1000
                    // names give batches of 10.
                    val maxConcurrency = Math.max(3, names.size / 100)

                    var tmpBuff = ArrayList<FileItem>()

                    var index = 0
                    for (name in names) {
                        val item = FileItem(name, index)

                        tmpBuff.add(item)

                        if (tmpBuff.size == maxConcurrency) {
                            // The batch is copied because `tmpBuff` is cleared right after and the
                            // async job reads it later.
                            deferred.add(
                                collectFileInfos(
                                    path,
                                    ArrayList(tmpBuff),
                                    this,
                                )
                            )
                            tmpBuff.clear()
                        }

                        index++
                    }

                    // Leftover names form a final smaller batch. `tmpBuff` is passed directly
                    // because it is not touched again.
                    if (tmpBuff.isNotEmpty()) {
                        deferred.add(
                            collectFileInfos(
                                path,
                                tmpBuff,
                                this,
                            )
                        )
                    }

                    // `awaitAll` returns results in the order the jobs were added, so items stay
                    // in directory-listing order.
                    for (items in deferred.awaitAll()) {
                        if (items.isNotEmpty()) {
                            album2.items.addAll(items)
                        }
                    }

                    if (album2.pending != 0) {
                        album2.markDirty()
                    }
                }
            } catch (ex: Throwable) {
                ex.printStackTrace()
            }

            return@async album2
        }
    }

    /**
     * Trích xuất danh sách thông tin các ảnh
     *
     * @param items danh sách ảnh gốc
     */
    fun collectFileInfos(
        basePath: String,
        items: ArrayList<FileItem>,
        scope: CoroutineScope,
    ): Deferred<ArrayList<FileItem>> {
        return scope.async {
            val includePhoto = ArrayList<FileItem>()

            for (item in items) {
                if (WallpaperUtils.isImageFileName(item.name)) {
                    // Paths are built by joining with "/", so `basePath` is expected to have no
                    // trailing slash.
                    val photo = File(basePath + "/" + item.name)
                    if (!photo.isDirectory) {
                        item.size = photo.length()
                        item.lastModified = photo.lastModified()
                        includePhoto.add(item)
                    }
                }
            }

            return@async includePhoto
        }
    }

    /**
     * Lấy url ảnh tiếp theo
     */
    fun loadNextWallpaper(
        context: Context,
        albumId: Long,
        oldAlbum: Album2?,
        wpHelper: LiveWallpaperSettings,
        randomOrder: Boolean,
        listener: ChangeListener,
    ) {
        try {
            scope.launch {
                try {
                    WallpaperRepository.getInstance()
                    val album = WallpaperRepository.LiveAlbumDao.getAlbum(albumId)
                    if (album == null) {
                        listener.onPhotoLoaded(null)
                        return@launch
                    }

                    val path = album.title
                    if (path.isNullOrEmpty()) {
                        val curPos = wpHelper.getCurrentIdLive()
                        // Random picks from the database need more than two photos; with two or
                        // fewer it falls back to stepping.
                        val photo = if (album.numPhoto > 2 &&
                            wpHelper.isRandomPhotoEnabled) {
                            WallpaperRepository.LivePhotoDao.getPhotoAtRandom(
                                albumId,
                                curPos
                            )
                        } else {
                            // Stepping wraps at both ends. With numPhoto = 5, forward from 4 gives
                            // 0, and backward from 0 gives 5 - 1 = 4.
                            val newPos = if (randomOrder) {
                                if ((curPos + 1) >= album.numPhoto)
                                    0
                                else
                                    curPos + 1
                            } else {
                                (if (curPos == 0) album.numPhoto else curPos) - 1
                            }
                            WallpaperRepository.LivePhotoDao.getPhotoAtWithDirection(
                                albumId,
                                newPos,
                                randomOrder,
                            )
                        }

                        listener.onPhotoLoaded(photo)

                        return@launch
                    }

                    if (WallpaperUtils.isPermissionMissing(context)) {
                        listener.onPhotoLoaded(null)
                        return@launch
                    }

                    val folder = File(path)
                    if (!folder.exists()) {
                        listener.onPhotoLoaded(null)
                        return@launch
                    }

                    var outAlbum2 = if (oldAlbum != null &&
                        (oldAlbum.path != path || oldAlbum.lastModified != folder.lastModified())
                    ) {
                        null
                    } else oldAlbum

                    if (outAlbum2 == null) {
                        outAlbum2 = try {
                            loadFolderInfo(
                                path,
                                folder,
                                album.int2Value,
                                this@launch,
                                "getUrlRandomOneFolder2"
                            ).await()
                        } catch (ex: Throwable) {
                            ex.printStackTrace()
                            null
                        }

                        listener.onFolderLoaded(outAlbum2)
                    } else {
                        if (outAlbum2.isValidFor(album.int2Value)) {
                            listener.onFolderLoaded(outAlbum2)
                        }
                    }

                    if (outAlbum2 != null && outAlbum2.items.isNotEmpty()) {
                        // Random selection from a folder is used only with three or more files.
                        // Exactly two files, or random disabled, fall through to sequential
                        // stepping below.
                        if (outAlbum2.items.size > 2 && wpHelper.isRandomPhotoEnabled) {
                            System.currentTimeMillis()
                            val installedFiles = PreferenceStore.getInstance().getString(
                                "list_photo_one_folder_installed", ""
                            )

                            val installedFileSet = HashSet<String?>()
                            if (!TextUtils.isEmpty(installedFiles)) {
                                // The stored value is a comma-separated list of names. A value of
                                // "a,c," splits to ["a", "c"] because trailing empty pieces are
                                // dropped.
                                for (name in installedFiles.split(",".toRegex())
                                    .dropLastWhile { it.isEmpty() }
                                    .toTypedArray()) {
                                    if (name.isNotEmpty()) {
                                        installedFileSet.add(name)
                                    }
                                }
                            }

                            val allNewListPhoto = ArrayList<FileItem>()
                            for (file in outAlbum2.items) {
                                // Files already in the set are skipped. `remove` consumes each
                                // stored name so it matches only once. For items a, b, c, d and
                                // stored {a, c}, the candidates are b and d.
                                if (installedFileSet.isNotEmpty() &&
                                    installedFileSet.remove(file.name)
                                ) {
                                    continue
                                }
                                allNewListPhoto.add(file)
                            }

                            val installedPhoto: FileItem
                            // Once every file has been used, the stored list is cleared and the
                            // pick is made from the whole folder, which starts a new round.
                            if (allNewListPhoto.isEmpty()) {
                                if (!TextUtils.isEmpty(installedFiles)) {
                                    PreferenceStore.getInstance()
                                        .putString("list_photo_one_folder_installed", "")
                                }

                                val random = Random().nextInt(outAlbum2.items.size)
                                var pos = random
                                if (random == outAlbum2.items.size) {
                                    pos = outAlbum2.items.size - 1
                                }

                                installedPhoto = outAlbum2.items[pos]
                            } else {
                                val random = Random().nextInt(allNewListPhoto.size)
                                var pos = random
                                if (random == allNewListPhoto.size) {
                                    pos = allNewListPhoto.size - 1
                                }

                                installedPhoto = allNewListPhoto[pos]
                            }

                            val uq = WallpaperRepository.LivePhotoDao.makePhotoUri(
                                album.title,
                                installedPhoto.name,
                                installedPhoto.index,
                            )

                            listener.onPhotoLoaded(uq)

                            return@launch
                        } else if (outAlbum2.items.size == 1) {
                            val installed = outAlbum2.items[0]

                            listener.onPhotoLoaded(
                                WallpaperRepository.LivePhotoDao.makePhotoUri(
                                    path,
                                    installed.name,
                                    installed.index,
                                )
                            )

                            return@launch
                        }

                        // Sequential stepping works out where the current wallpaper sits in the
                        // scanned list by its file name.
                        val nowUrl = wpHelper.getCurrentUrlLive()

                        if (!nowUrl.isNullOrEmpty()) {
                            var nowName: String? = null

                            try {
                                // Crop paths are mapped back to their source file name through
                                // `CropItem.getSourceName`. Other URLs count only if they lie
                                // under this folder, and then the part after the last slash is the
                                // name.
                                val isCrop = PhotoItem2.isCropPath(nowUrl)
                                nowName = if (isCrop) {
                                    CropItem.getSourceName(nowUrl, album.title)
                                } else {
                                    if (nowUrl.startsWith(path)) {
                                        val slashIndex = nowUrl.lastIndexOf("/")
                                        if (slashIndex != -1) {
                                            nowUrl.substring(slashIndex + 1)
                                        } else null
                                    } else {
                                        null
                                    }
                                }
                            } catch (ex: Throwable) {
                                // A failure while extracting the name leaves `nowName` null, which
                                // falls through to the first item.
                                ex.printStackTrace()
                            }

                            if (!nowName.isNullOrEmpty()) {
                                var indexFound = 0

                                // The target index is computed from the first item whose name
                                // matches. For 5 items with the match at index 4: forward gives 0
                                // (wrap) and backward gives 3. With the match at index 0, backward
                                // gives 4.
                                for ((index, file) in outAlbum2.items.withIndex()) {
                                    if (file.name == nowName) {
                                        indexFound = outAlbum2.items.size - 1

                                        if (randomOrder) {
                                            indexFound = if (index != indexFound) {
                                                index + 1
                                            } else {
                                                0
                                            }
                                        } else {
                                            indexFound = if (index == 0) {
                                                outAlbum2.items.size - 1
                                            } else {
                                                index - 1
                                            }
                                        }

                                        break
                                    }
                                }

                                // `indexFound` stays 0 both when nothing matched and when the
                                // computed target is 0. The `any` check tells these two cases
                                // apart, so only a real match is used here.
                                if (indexFound != 0 || outAlbum2.items.any {
                                        it.name == nowName
                                    }) {
                                    val loadUrl = outAlbum2.items[indexFound]

                                    listener.onPhotoLoaded(
                                        WallpaperRepository.LivePhotoDao.makePhotoUri(
                                            album.title,
                                            loadUrl.name,
                                            loadUrl.index,
                                        )
                                    )

                                    return@launch
                                }
                            }
                        }

                        // When there is no usable current URL or its name is not in the folder,
                        // the first scanned item is shown.
                        val url = outAlbum2.items[0]

                        listener.onPhotoLoaded(
                            WallpaperRepository.LivePhotoDao.makePhotoUri(
                                path,
                                url.name,
                                url.index,
                            )
                        )

                        return@launch
                    }

                    // An empty or failed scan clears the random history and reports no photo.
                    PreferenceStore.getInstance()
                        .putString("list_photo_one_folder_installed", "")
                    listener.onPhotoLoaded(null)
                } catch (ex: Throwable) {
                    ex.printStackTrace()
                    listener.onPhotoLoaded(null)
                }
            }
        } catch (ex: Throwable) {
            ex.printStackTrace()
            listener.onPhotoLoaded(null)
        }
    }
}
