/*
 * Builds a tree of AlbumFolder and MediaItem entries from the image files on device storage, loads
 * the image list of one album folder, picks album cover paths, and sorts both kinds of list. Every
 * public method launches its work on the one shared IO scope and reports back through a listener
 * on the Main dispatcher, but only while that coroutine is still active. Failures are logged, and
 * the listener gets null or the unchanged input instead. A directory scan runs from scanStorage
 * through scanFolderAsync and collectDirectory into processBatch, which recurses back into
 * collectDirectory for each subfolder. Results are merged into the parent folder only after all of
 * its batches finish. close() cancels the scope for good.
 */
package viet.dev.apps.autochangewallpaper

import android.content.Context
import android.os.Environment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withContext
import viet.dev.apps.autochangewallpaper.activities.MainActivity
import java.io.File
import java.io.IOException
import kotlin.math.max

class GalleryScanner() {

    /**
     * The scope has a plain Job, not a SupervisorJob, so a launched coroutine that ended with an
     * uncaught exception would cancel the scope and every later launch. Each public method
     * therefore catches Throwable inside its launch.
     */
    private val scope = CoroutineScope(Dispatchers.IO + Job())

    /**
     * Returns true only for an existing directory. Any throwable from the file checks, such as a
     * security exception, is logged and counted as false.
     */
    private fun File.isValidDirectory(): Boolean {
        return try {
            exists() && isDirectory
        } catch (t: Throwable) {
            t.printStackTrace()
            false
        }
    }

    /**
     * A cancelled scope cannot be restarted. A launch made after this call never runs its body, so
     * that call's listener is never invoked.
     */
    fun close() {
        runCatching {
            scope.cancel()
        }.onFailure { it.printStackTrace() }
    }

    /**
     * Fills d from the listing of file: subfolders that hold media go into its child directories,
     * image files into its child photos, and the counts are updated. albumRoot is true only for a
     * storage root. checkMedia is the parent's albumRoot, handed down by processBatch, so the name
     * skip below applies only to folders directly under a storage root. Batches run as async
     * children of pn.
     */
    private suspend fun collectDirectory(d: AlbumFolder, file: File, sort: Int, albumRoot: Boolean, checkMedia: Boolean, pn: CoroutineScope) {
        // The name is lowercased and wrapped in the same delimiter as the skip list, so only whole
        // names match. "Music" becomes "$music$" and is skipped, while "musicx" becomes "$musicx$"
        // and is kept.
        if (checkMedia) {
            try {
                // Skip the "android" and "music" folders
                if (d.name.lowercase().let { "\$android\$music\$".contains("\$${it}\$") }) return
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }
        // list() gives null when the path is not a readable directory. A null or empty listing
        // returns at once, leaving d with no children and no counts added.
        val totalFiles = file.list()
        if(totalFiles.isNullOrEmpty()) return
        val fullpath = d.absolutePath
        // The listing is split into batches that are scanned in parallel
        val sliceSize = if(albumRoot) 1 else max(3, totalFiles.size / 100)
        // sliceSize is 1 at a storage root, so each top-level entry gets its own batch; otherwise
        // it is the larger of 3 and 1% of the listing. For 250 entries, 250/100 = 2, so the size
        // is 3, giving 83 full batches plus one of 1. For 1000 entries it is 10, giving 100
        // batches. The capacity is only an initial size.
        val asyncList = ArrayList<Deferred<ArrayList<MediaItem>>>(totalFiles.size / sliceSize)
        // arr is replaced rather than cleared after each hand-off because the async batch keeps
        // reading the same list object; clearing it would empty a batch that has not run yet.
        var arr = ArrayList<String>(sliceSize)
        totalFiles.forEach { fileName ->
            arr.add(fileName)
            if(arr.size == sliceSize) {
                asyncList.add(processBatch(fullpath, arr, sort, albumRoot, pn))
                arr = ArrayList(sliceSize)
            }
        }
        // Trailing entries that did not fill a whole batch form one last, shorter batch.
        if (arr.isNotEmpty()) {
            asyncList.add(processBatch(fullpath, arr, sort, albumRoot, pn))
        }
        // awaitAll waits for every batch and rethrows the first failure. Merging happens only
        // here, in this coroutine and in batch order, so the batches never write to d at the same
        // time.
        for(list in asyncList.awaitAll()) {
            list.forEach { fileEntity ->
                if(fileEntity is AlbumFolder) {
                    // A subfolder's own total is passed to d's total, so totals build up the tree
                    // from the deepest folders.
                    d.addChildDirectory(fileEntity)
                    d.addTotalPhoto(fileEntity.totalPhoto)
                } else {
                    d.addChildPhoto(fileEntity)
                }
            }
        }
        // With 5 direct photos and subfolders totalling 3 and 4, addTotalPhoto receives 3, 4 and
        // then 5, while setPhotoCount receives only 5, the direct photos.
        d.addTotalPhoto(d.listChildPhoto.size)
        d.setPhotoCount(d.listChildPhoto.size)
        // Code 0 is not sorted here, so entries stay in merge order; scanChildren sorts folders
        // that report not sorted.
        if (sort != 0) sortEntries(d, sort)
    }

    /**
     * Derives storage volume roots from the app's per-volume external files directories. The work
     * runs as an async on pn and is awaited at once, so the caller suspends until it ends. Any
     * failure yields null instead of a list.
     */
    private suspend fun findExternalStorages(context: Context, pn: CoroutineScope): ArrayList<File>? = pn.async(Dispatchers.IO) {
        runCatching {
            // getExternalFilesDirs has one entry per storage volume, and an entry can be null when
            // its volume is unavailable; null entries are skipped below.
            val akk: Array<File?> = context.getExternalFilesDirs("external")
            val rootFolder = ArrayList<File>(akk.size)
            val freeRoots = HashSet<String>()
            var shouldCheckDefault = true

            for (f in akk) {
                // The storage root is the part of the app files path before /Android/data
                val path = f?.absolutePath ?: continue
                val lastIndex = path.indexOf("/Android/data")
                if (lastIndex < 0) continue
                // For example, "/storage/ABCD-1234/Android/data/x/files/external" is cut to
                // "/storage/ABCD-1234". Paths without the marker are skipped.
                var newPath = f.absolutePath.substring(0, lastIndex)
                // The canonical path resolves links, so two entries that reach the same volume
                // collapse into one key in freeRoots. If that fails with an IOException, the raw
                // prefix is kept.
                try {
                    newPath = File(newPath).canonicalPath
                } catch (ignored: IOException) {
                }
                val extRoot = File(newPath)
                if (!freeRoots.contains(newPath) && extRoot.isValidDirectory()) {
                    freeRoots.add(newPath)
                    rootFolder.add(extRoot)
                }
                // This is cleared by any entry that had the marker, even a duplicate or one that
                // is not a valid directory. The fallback below is tried only when no entry had the
                // marker.
                shouldCheckDefault = false
            }
            // The fixed path is added only in that case, only if it is not already a root, and
            // only if it is an existing directory.
            val DEFAULT_EXTENAL = "/storage/sdcard1"
            val sdcardExt = File(DEFAULT_EXTENAL)
            if (shouldCheckDefault && !freeRoots.contains(DEFAULT_EXTENAL) && sdcardExt.isValidDirectory()) {
                rootFolder.add(sdcardExt)
            }
            rootFolder
        }.onFailure { it.printStackTrace() }.getOrNull()
    }.await()


    /**
     * Scans one batch of names in an async on the IO dispatcher. Subfolders are scanned in full
     * through collectDirectory and kept only if hasMedia. Names accepted by
     * WallpaperUtils.isImageFileName become MediaItem, and every other file is dropped. The items
     * come back in listing order for the caller to merge.
     */
    private suspend fun processBatch(
        fullpath: String,
        arr: ArrayList<String>,
        sort: Int,
        albumRoot: Boolean,
        pn: CoroutineScope
    ): Deferred<ArrayList<MediaItem>> {
        return pn.async(Dispatchers.IO) {
            val ret = ArrayList<MediaItem>(arr.size)
            arr.forEach { fileName ->
                val file = File("$fullpath${File.separator}$fileName")
                if (file.isDirectory) {
                    // Build sub-folder entity
                    val subEntity = AlbumFolder(file, fileName)
                    // The nested call awaits its own batches inside this coroutine, so this batch
                    // finishes only after the whole subtree below it is done. It passes albumRoot
                    // false and uses this batch's albumRoot as the skip flag.
                    collectDirectory(subEntity, file, sort, false, albumRoot, pn)
                    if (subEntity.hasMedia()) {
                        ret.add(subEntity)
                    }
                } else if (WallpaperUtils.isImageFileName(fileName)){
                    ret.add(MediaItem(file, fileName))
                }
            }
            ret
        }
    }

    /**
     * Yields the scanned root folder for a directory and null for anything else. albumRoot is
     * true, so each top-level entry gets its own batch and first-level subfolders get the name
     * skip.
     */
    private suspend fun scanFolderAsync(file: File, sort: Int, pn: CoroutineScope): Deferred<AlbumFolder?> {
        return pn.async(Dispatchers.IO) {
            if (file.isDirectory) {
                val albumEntity = AlbumFolder(file.absolutePath, file.name)
                collectDirectory(albumEntity, file, sort, true, false, pn)
                return@async albumEntity
            }
            return@async null
        }
    }

    /**
     * Chooses a cover path and position for the album, passes them to act.setAlbumCover, and then
     * runs the listener on Main even when no cover was found or an error occurred. A GIF album
     * reuses its stored cover only when it is valid. Otherwise it takes the first cached photo, or
     * else the first image in the folder listing. Other albums fall back to the repository photo
     * at currentPhoto.
     */
    fun loadAlbumCover(act : MainActivity, album: Album, isGif : Boolean, listener: ActivityCommand) {
        try {
            scope.launch {
                try {
                    coroutineScope {
                        act.ensurePhotoCaches()
                        // The empty starting path means "no cover found"; only a non-empty path
                        // reaches setAlbumCover.
                        var pair = PhotoRef("", 0)
                        if(isGif) {
                            // The stored cover is reused only if it is non-empty, lies under the
                            // album path held in title, and still exists.
                            if (album.urlCover == null || album.urlCover.isEmpty() || !album.urlCover.startsWith(album.title) || !File(album.urlCover).exists()) {
                                val pair2 = act.getCachedPhotos(album.title)
                                if (pair2?.items != null && pair2.items.isNotEmpty()) {
                                    val item = pair2.items[0]
                                    pair.position = item.index
                                    pair.path = act.getPhotoPath(item)
                                } else {
                                    val parent = File(album.title)
                                    if (parent.exists()) {
                                        val arr = parent.list()

                                        if (arr != null && arr.isNotEmpty()) {
                                            val map = act.getEditsForFolder(album.title)
                                            // The search follows the raw listing order. j counts
                                            // every entry, non-images included, which matches the
                                            // index loadAlbumPhotos gives each PhotoItem2.
                                            for (j in arr.indices) {
                                                if(WallpaperUtils.isImageFileName(arr[j])) {
                                                    val file = File(parent, arr[j])
                                                    // An entry with an image-like name that is really a
                                                    // directory is passed over, and the search goes on.
                                                    if (file.isDirectory) continue
                                                    val dFile = map?.get(arr[j])
                                                    pair.position = j
                                                    // The edited crop path is used when its edit record
                                                    // is valid. The next check also falls back to the
                                                    // file itself when that crop path is null or empty.
                                                    pair.path = if (dFile?.isValid() == true) dFile.cropPath else ""
                                                    if (pair.path == null || pair.path!!.isEmpty()) {
                                                        pair.path = file.absolutePath
                                                    }
                                                    break
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                pair.position = album.currentPhoto
                                val map = act.getEditsForFolder(album.title)
                                // The edit key is the cover path after "title/". With title
                                // "/sdcard/Pics" and cover "/sdcard/Pics/a.jpg" the key is
                                // "a.jpg".
                                val dFileA = map?.get(album.urlCover.substring(album.title.length + 1))
                                pair.path = if (dFileA?.isValid() == true) dFileA.cropPath else ""
                                if (pair.path == null || pair.path!!.isEmpty()) {
                                    pair.path = album.urlCover
                                }
                            }
                        } else if (album.urlCover == null || album.urlCover.isEmpty() || !File(album.urlCover).exists()) {
                            // The repository result replaces pair entirely, including its
                            // position.
                            pair = WallpaperRepository.LivePhotoDao.getPhotoAt(album.id, album.currentPhoto)
                        } else {
                            pair.position = album.currentPhoto
                            // The cover is split at its last '/' into the folder and file keys.
                            val firstIndex = album.urlCover.lastIndexOf("/")
                            // For "/sdcard/Pics/a.jpg" the folder key is "/sdcard/Pics" and the
                            // file key is "a.jpg".
                            val nName = album.urlCover.substring(0, firstIndex)
                            val fName = album.urlCover.substring(firstIndex + 1)
                            val dFileA =  act.getEdit(nName, fName)
                            pair.path = if (dFileA?.isValid() == true) dFileA.cropPath else ""
                            if (pair.path == null || pair.path!!.isEmpty()) {
                                pair.path = album.urlCover
                            }
                        }

                        if (pair.path != null && pair.path!!.isNotEmpty()) {
                            act.setAlbumCover(album.id, pair, isGif)
                        }
                    }
                } catch (t: Throwable) {
                    t.printStackTrace()
                }
                // After close() the coroutine is no longer active, and the caught cancellation
                // leads here, so the listener is skipped.
                if (isActive)
                    withContext(Dispatchers.Main) {
                        listener.execute()
                    }
            }
        } catch (t : Throwable) {
            // Reached only if launch itself throws; the listener then runs at once on the calling
            // thread.
            t.printStackTrace()
            listener.execute()
        }
    }

    /**
     * Lists the folder named by album.title and makes one PhotoItem2 per entry, with its listing
     * position as the index. Parallel batches keep only image files, each item gets its edit
     * record, and the list is sorted by album.int2Value. The listener receives the album, the
     * photos or null when there are none, and the folder's lastModified time. An outer failure
     * gives null and 0.
     */
    fun loadAlbumPhotos(act : MainActivity, album: Album, listener: (Album, ArrayList<PhotoItem2>?, Long) -> Unit) {
        try {
            scope.launch {
                try {
                    var folderTime = 0L
                    val photos = ArrayList<PhotoItem2>()
                    coroutineScope {
                        act.ensurePhotoCaches()
                        val parent = File(album.title)
                        if (parent.exists()) {
                            folderTime = parent.lastModified()
                            val list = parent.list()
                            if (list != null && list.isNotEmpty()) {
                                try {
                                    // If a batch fails, awaitAll rethrows before any item is
                                    // added, and the catch below logs it. The listener then gets
                                    // null photos but the folderTime already read.
                                    supervisorScope {
                                        val asyncList: ArrayList<Deferred<ArrayList<PhotoItem2>>> = ArrayList()
                                        // Same batching as collectDirectory: 250 entries give
                                        // batches of 3, and 1000 entries give batches of 10.
                                        val sliceSize = max(3, list.size / 100)
                                        val sublist = ArrayList<PhotoItem2>()
                                        list.forEachIndexed { index, fname ->
                                            val item = PhotoItem2()
                                            item.index = index
                                            item.albumId = album.id.toInt()
                                            item.folderPath = album.title
                                            item.fileName = fname
                                            sublist.add(item)
                                            if (sublist.size == sliceSize) {
                                                // A copy is handed off because sublist is cleared
                                                // and refilled; the final partial batch can take
                                                // sublist itself since nothing changes it
                                                // afterwards.
                                                asyncList.add(processFileBatch(ArrayList(sublist), this))
                                                sublist.clear()
                                            }
                                        }
                                        if (sublist.isNotEmpty()) {
                                            asyncList.add(processFileBatch(sublist, this))
                                        }
                                        val map = act.getEditsForFolder(album.title)
                                        // Batches come back in listing order, so photos are in
                                        // index order before any sort.
                                        for (dTask in asyncList.awaitAll()) {
                                            if(dTask.isEmpty()) continue
                                            dTask.forEach { item ->
                                                item.itemThumb = map?.get(item.fileName)
                                                photos.add(item)
                                            }
                                        }

                                        if (photos.isNotEmpty()) {
                                            if (album.int2Value != 0)
                                                sortFileList(photos, album.int2Value)
                                        }
                                    }
                                } catch (t : Throwable) {
                                    t.printStackTrace()
                                }
                            }
                        }
                    }
                    if (isActive)
                        withContext(Dispatchers.Main) {
                            listener.invoke(album, if (photos.isEmpty()) null else photos, folderTime)
                        }
                } catch (t : Throwable) {
                    t.printStackTrace()
                    if (isActive)
                        withContext(Dispatchers.Main) {
                            listener.invoke(album, null, 0)
                        }
                }
            }
        } catch (t : Throwable) {
            t.printStackTrace()
            listener.invoke(album, null, 0)
        }
    }

    /**
     * Runs on the dispatcher inherited from pn, IO here. It keeps entries with an image name that
     * are not directories and fills in their size and lastModified from the file. A non-existent
     * file is not filtered here.
     */
    private fun processFileBatch(fArr: ArrayList<PhotoItem2>, pn: CoroutineScope): Deferred<ArrayList<PhotoItem2>> {
        return pn.async {
            val out = ArrayList<PhotoItem2>()
            fArr.forEach {
                if (WallpaperUtils.isImageFileName(it.fileName)) {
                    val file = it.file
                    if (!file.isDirectory) {
                        it.size = file.length()
                        it.lastModified = file.lastModified()
                        out.add(it)
                    }
                }
            }
            out
        }
    }

    /**
     * Times the whole scan, logs totals to Analytics, stores the elapsed milliseconds under
     * "time_read_storage", and then calls the listener on Main with false. With more than one
     * root, a new AlbumFolder holds one child per root, and the scan that matches the primary
     * storage path is marked primary. On failure the listener gets null.
     */
    fun scanStorage(context: Context, sort: Int, listener: FolderLoadListener) {
        try {
            val timeStart = System.currentTimeMillis()

            scope.launch {
                try {
                    coroutineScope {
                        val extDirs = findExternalStorages(context, this)
                        val rootEntity: AlbumFolder?
                        if (extDirs == null || extDirs.size <= 1) {
                            // With no roots or a single one, the scan uses the primary external
                            // storage directory rather than the root that was found, and that
                            // folder itself becomes the result.
                            val fileE = Environment.getExternalStorageDirectory()
                            rootEntity = scanFolderAsync(fileE, sort, this).await()
                            rootEntity?.let {
                                try {
                                    Analytics.logEvent ("PhotoGalleryInfo", true, false,
                                        AnalyticsEvent("FolderPath", it.absolutePath),
                                        AnalyticsEvent("ActionsOk", "Total:" + it.totalPhoto)
                                    )
                                } catch (t: Throwable) {
                                    t.printStackTrace()
                                }
                            }
                        } else {
                            // The root scans run at the same time, and a root that is not a
                            // directory yields null and is left out.
                            rootEntity = AlbumFolder()
                            val asyncs = ArrayList<Deferred<AlbumFolder?>>(extDirs.size)
                            for(file in extDirs) {
                                asyncs.add(scanFolderAsync(file, sort, this))
                            }
                            val defaultDir = Environment.getExternalStorageDirectory()
                            val fullpath = defaultDir.absolutePath
                            for(albumEntity in asyncs.awaitAll()) {
                                if(albumEntity != null) {
                                    if (fullpath == albumEntity.absolutePath) {
                                        albumEntity.setPrimaryStorage(true)
                                    }
                                    rootEntity.addChildDirectory(albumEntity)
                                    rootEntity.addTotalPhoto(albumEntity.totalPhoto)
                                    try {
                                        Analytics.logEvent ("PhotoGalleryInfo", true, false,
                                            AnalyticsEvent("FolderPath", albumEntity.absolutePath),
                                            AnalyticsEvent("ActionsOk", "Total:" + albumEntity.totalPhoto)
                                        )
                                    } catch (t: Throwable) {
                                        t.printStackTrace()
                                    }
                                }
                            }
                        }
                        // Elapsed time is logged in whole seconds through integer division, so
                        // 12,345 ms is logged as "12s".
                        val timeDiff = System.currentTimeMillis() - timeStart
                        Analytics.logEvent(
                            "PhotoGalleryInfo", true, false,
                            AnalyticsEvent(
                                "ActionsCancel",
                                "${(timeDiff / 1000L).toInt()}s"
                            )
                        )
                        PreferenceStore.getInstance().putLong("time_read_storage", timeDiff)
                        if (isActive)
                            withContext(Dispatchers.Main) {
                                listener.onFolderLoaded(rootEntity, false)
                            }
                    }
                } catch (t : Throwable) {
                    t.printStackTrace()
                    if (isActive)
                        withContext(Dispatchers.Main) {
                            listener.onFolderLoaded(null, false)
                        }
                }
            }
        } catch (t : Throwable) {
            t.printStackTrace()
            listener.onFolderLoaded(null, false)
        }
    }
    /**
     * Sorts the caller's list in place on an IO thread and then runs the listener on Main. The
     * list should not be read or changed until then.
     */
    fun sortInBackground(list: ArrayList<PhotoItem2>, sort: Int, listener: ActivityCommand) {
        try {
            scope.launch {
                try {
                    sortFileList(list, sort)
                } catch (t: Throwable) { t.printStackTrace() }
                if (isActive)
                    withContext(Dispatchers.Main) {
                        listener.execute()
                    }
            }
        } catch (t : Throwable) {
            t.printStackTrace()
            listener.execute()
        }
    }

    /**
     * Re-sorts an already scanned tree without reading the disk again. The listener gets the same
     * entity with true, including after a failure.
     */
    fun scanFolderEntries(fileEntity: AlbumFolder, sort: Int, listener: FolderLoadListener) {
        try {
            scope.launch {
                try {
                    coroutineScope {
                        scanChildren(fileEntity, sort, this)
                        if (isActive)
                            withContext(Dispatchers.Main) {
                                listener.onFolderLoaded(fileEntity, true)
                            }
                    }
                } catch (t : Throwable) {
                    t.printStackTrace()
                    if (isActive)
                        withContext(Dispatchers.Main) {
                            listener.onFolderLoaded(fileEntity, true)
                        }
                }
            }
        } catch (t : Throwable) {
            t.printStackTrace()
            listener.onFolderLoaded(fileEntity, true)
        }
    }

    /**
     * Each child directory is handled in its own async, launched in that child's own scope, and
     * all are awaited. A folder is therefore sorted only after every folder below it, and only
     * when isSorted reports false.
     */
    private suspend fun scanChildren(fileEntity: AlbumFolder, sort: Int, pn: CoroutineScope) {
        if(fileEntity.listChildDirectory.isNotEmpty()) {
            val asyncList = ArrayList<Deferred<Unit>>()
            fileEntity.listChildDirectory.forEach { d ->
                asyncList.add(pn.async(Dispatchers.IO) {
                    // The cast holds because collectDirectory adds only AlbumFolder items to
                    // listChildDirectory.
                    scanChildren(d as AlbumFolder, sort, this)
                })
            }
            asyncList.awaitAll()
        }
        if (!fileEntity.isSorted()) {
            sortEntries(fileEntity, sort)
        }
    }

    /**
     * Sort codes: 0 uses sortIndex, 1 and 2 use name ascending and descending, 5 and 6 use
     * lastModified ascending and descending for both lists. Codes 3 and 4 sort photos by size
     * ascending and descending but keep folders in name order. Any other code leaves both lists
     * unchanged. Lists of fewer than two items are skipped.
     */
    private fun sortEntries(xa: AlbumFolder, sort: Int) {
        when(sort) {
            0 ->{
                if(xa.listChildDirectory.size > 1)
                    xa.listChildDirectory.sortWith { o1: MediaItem, o2: MediaItem -> compareValues(o1.sortIndex, o2.sortIndex) }
                if(xa.listChildPhoto.size > 1)
                    xa.listChildPhoto.sortWith { o1: MediaItem, o2: MediaItem -> compareValues(o1.sortIndex, o2.sortIndex) }
            }

            1 ->{
                if(xa.listChildDirectory.size > 1)
                    xa.listChildDirectory.sortWith { o1: MediaItem, o2: MediaItem -> compareValues(o1.name, o2.name) }
                if(xa.listChildPhoto.size > 1)
                    xa.listChildPhoto.sortWith(Comparator { o1: MediaItem, o2: MediaItem -> compareValues(o1.name, o2.name) })
            }

            2 ->{
                if(xa.listChildDirectory.size > 1)
                    xa.listChildDirectory.sortWith { o1: MediaItem, o2: MediaItem -> compareValues(o2.name, o1.name) }
                if(xa.listChildPhoto.size > 1)
                    xa.listChildPhoto.sortWith(Comparator { o1: MediaItem, o2: MediaItem -> compareValues(o2.name, o1.name) })
            }

            3 ->{
                if(xa.listChildDirectory.size > 1)
                    xa.listChildDirectory.sortWith { o1: MediaItem, o2: MediaItem -> compareValues(o1.name, o2.name) }
                if(xa.listChildPhoto.size > 1)
                    xa.listChildPhoto.sortWith(Comparator { o1: MediaItem, o2: MediaItem -> compareValues(o1.size, o2.size) })
            }

            4 ->{
                if(xa.listChildDirectory.size > 1)
                    xa.listChildDirectory.sortWith { o1: MediaItem, o2: MediaItem -> compareValues(o1.name, o2.name) }
                if(xa.listChildPhoto.size > 1)
                    xa.listChildPhoto.sortWith(Comparator { o1: MediaItem, o2: MediaItem -> compareValues(o2.size, o1.size) })
            }

            5 ->{
                if(xa.listChildDirectory.size > 1)
                    xa.listChildDirectory.sortWith { o1: MediaItem, o2: MediaItem -> compareValues(o1.lastModified, o2.lastModified) }
                if(xa.listChildPhoto.size > 1)
                    xa.listChildPhoto.sortWith(Comparator { o1: MediaItem, o2: MediaItem -> compareValues(o1.lastModified, o2.lastModified) })
            }

            6 ->{
                if(xa.listChildDirectory.size > 1)
                    xa.listChildDirectory.sortWith { o1: MediaItem, o2: MediaItem -> compareValues(o2.lastModified, o1.lastModified) }
                if(xa.listChildPhoto.size > 1)
                    xa.listChildPhoto.sortWith(Comparator { o1: MediaItem, o2: MediaItem -> compareValues(o2.lastModified, o1.lastModified) })
            }
        }
    }


    /**
     * Uses the same codes as sortEntries. Code 0 restores listing order through index, and unknown
     * codes do nothing. The name order is String compareTo, which is case-sensitive, so "Z.jpg"
     * sorts before "a.jpg".
     */
    private fun sortFileList(list: ArrayList<PhotoItem2>, sort: Int) {
        if (sort == 0) {
            if (list.size > 1)
                list.sortWith { o1: PhotoItem2, o2: PhotoItem2 -> compareValues(o1.index, o2.index) }
        } else if (sort == 1) {
            if (list.size > 1) // A-Z
                list.sortWith { o1: PhotoItem2, o2: PhotoItem2 -> compareValues(o1.fileName, o2.fileName) }
        } else if (sort == 2) {
            if (list.size > 1)
                list.sortWith { o1: PhotoItem2, o2: PhotoItem2 -> compareValues(o2.fileName, o1.fileName) }
        } else if (sort == 3) {
            if (list.size > 1)
                list.sortWith { o1: PhotoItem2, o2: PhotoItem2 -> compareValues(o1.size, o2.size) }
        } else if (sort == 4) {
            if (list.size > 1)
                list.sortWith { o1: PhotoItem2, o2: PhotoItem2 -> compareValues(o2.size, o1.size) }
        } else if (sort == 5) {
            if (list.size > 1)
                list.sortWith { o1: PhotoItem2, o2: PhotoItem2 -> compareValues(o1.lastModified, o2.lastModified) }
        } else if (sort == 6) {
            if (list.size > 1)
                list.sortWith { o1: PhotoItem2, o2: PhotoItem2 -> compareValues(o2.lastModified, o1.lastModified) }
        }
    }
}
