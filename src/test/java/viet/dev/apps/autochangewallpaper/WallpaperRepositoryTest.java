package viet.dev.apps.autochangewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteStatement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import viet.dev.apps.autochangewallpaper.activities.MainActivity;

import viet.dev.apps.autochangewallpaper.WallpaperRepository.CropDataDao;
import viet.dev.apps.autochangewallpaper.WallpaperRepository.FlickrDownloadDao;
import viet.dev.apps.autochangewallpaper.WallpaperRepository.LiveAlbumDao;
import viet.dev.apps.autochangewallpaper.WallpaperRepository.LivePhotoDao;
import viet.dev.apps.autochangewallpaper.WallpaperRepository.ScheduleDao;
import viet.dev.apps.autochangewallpaper.WallpaperRepository.SearchHistoryDao;

/** The database jobs, through the DAOs as the app calls them. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperRepositoryTest {
    private File dir;

    @Before
    public void setUp() {
        // Process-wide singletons would otherwise keep the previous test's database and prefs.
        WallpaperRepository.database = null;
        PreferenceStore.instance = null;
        SettingsState.instance = null;
        WallpaperScheduler.instance = null;
        LiveWallpaperSettings.sharedSettings = null;
        WallpaperRepository.getInstance();
        dir = RuntimeEnvironment.getApplication().getFilesDir();
    }

    @After
    public void tearDown() {
        WallpaperRepository.closeDatabase();
    }

    private String file(String name) throws Exception {
        new FileOutputStream(new File(dir, name)).close();
        return name;
    }

    /** Adds photos the way AddPhotosTask does: one compiled insert in a transaction. */
    private long addAlbum(String... names) {
        Album album = new Album(false);
        album.id = LiveAlbumDao.insertAlbum(album);
        WallpaperRepository.beginTransaction();
        SQLiteStatement statement = LivePhotoDao.compileInsertStatement();
        for (int i = 0; i < names.length; i++) {
            LivePhotoDao.insertPhotoStatement(album.id, names[i], dir.getPath(), i, 0, statement);
        }
        WallpaperRepository.setTransactionSuccessful();
        WallpaperRepository.endTransaction();
        return album.id;
    }

    private String path(String name) {
        return dir.getPath() + "/" + name;
    }

    @Test
    public void albumsAreCreatedRenamedCoveredAndDeleted() {
        long id = addAlbum("a.jpg");
        LiveAlbumDao.updateTitle(id, "Trips");
        LiveAlbumDao.updateCover(id, 3, "/x/c.jpg");
        Album folder = new Album(true);
        folder.title = "/sdcard/DCIM";
        folder.int2Value = 2;
        long folderId = LiveAlbumDao.insertAlbumWithInt2(folder);

        AlbumList list = LiveAlbumDao.loadAlbums(folderId);
        assertEquals("Trips", list.albums.get(0).title);
        assertEquals(3, LiveAlbumDao.getAlbum(id).currentPhoto);
        assertEquals("/x/c.jpg", LiveAlbumDao.getAlbum(id).urlCover);
        assertEquals("/sdcard/DCIM", list.specialAlbums.get(0).title);
        assertEquals(2, list.specialAlbums.get(0).int2Value);
        assertEquals(folderId, LiveAlbumDao.getAdjacentAlbumId(id, false));

        assertTrue(LiveAlbumDao.deleteAlbum(id));
        assertFalse(LivePhotoDao.existsInAlbum(id, "a.jpg", dir.getPath()));
        assertTrue(LiveAlbumDao.deleteAlbumRow(folderId));
        assertTrue(LiveAlbumDao.loadAlbums(-1).specialAlbums.isEmpty());
        assertEquals(-1, LiveAlbumDao.getAdjacentAlbumId(-1, true));
    }

    @Test
    public void photosAreAddedReorderedAndDeleted() throws Exception {
        long id = addAlbum(file("a.jpg"), file("b.jpg"));
        assertTrue(LivePhotoDao.existsInAlbum(id, "b.jpg", dir.getPath()));
        assertEquals(1, LivePhotoDao.getMaxOther1(id));

        // EditAlbumFragment2 moves b in front of a.
        SQLiteStatement statement = LivePhotoDao.compileUpdateOther1Statement();
        LivePhotoDao.updateOther1(2, 0, statement);
        LivePhotoDao.updateOther1(1, 1, statement);
        assertEquals(path("b.jpg"), LivePhotoDao.getPhotoAt(id, 0).path);

        assertTrue(LivePhotoDao.deleteById(2));
        assertEquals(path("a.jpg"), LivePhotoDao.getPhotoAt(id, 0).path);
    }

    @Test
    public void nextPhotoInOrderSkipsMissingFilesBothWays() throws Exception {
        long id = addAlbum(file("a.jpg"), "gone.jpg", file("c.jpg"));
        PhotoRef next = LivePhotoDao.getPhotoAtWithDirection(id, 1, true);
        assertEquals(path("c.jpg"), next.path);
        assertEquals(2, next.position);
        assertEquals(path("a.jpg"), LivePhotoDao.getPhotoAtWithDirection(id, 1, false).path);
    }

    @Test
    public void nextPhotoPrefersItsCrop() throws Exception {
        long id = addAlbum(file("a.jpg"));
        CropItem crop = new CropItem(-1, "a.jpg", dir.getPath(), new CropRegion(9, 16), new CropRegion(16, 9));
        crop.cropPath = path(file(CropItem.cropFileName(dir.getPath(), "a.jpg")));
        CropDataDao.saveCropData(crop, false);

        assertEquals(crop.cropPath, LivePhotoDao.getPhotoAt(id, 0).path);
        assertEquals(crop.cropPath, LivePhotoDao.makePhotoUri(dir.getPath(), "a.jpg", 0).path);
        assertEquals("a.jpg", CropItem.getSourceName(crop.cropPath, dir.getPath()));
    }

    @Test
    public void randomPickShowsEveryPhotoOnceThenStartsOver() throws Exception {
        long id = addAlbum(file("a.jpg"), file("b.jpg"), file("c.jpg"));
        HashSet<String> shown = new HashSet<>();
        int last = -1;
        for (int i = 0; i < 3; i++) {
            PhotoRef ref = LivePhotoDao.getPhotoAtRandom(id, last);
            // The app marks the photo it shows (MainActivity.updateAlbumCover).
            LivePhotoDao.markOther2Played(id, dir.getPath(), new File(ref.path).getName());
            shown.add(ref.path);
            last = ref.position;
        }
        assertEquals(3, shown.size());
        assertNotEquals(last, LivePhotoDao.getPhotoAtRandom(id, last).position);
    }

    @Test
    public void randomPickDoesNotRepeatTheLastPhotoWhenOthersAreMarked() throws Exception {
        long id = addAlbum(file("a.jpg"), file("b.jpg"), file("c.jpg"));
        LivePhotoDao.markOther2Played(id, dir.getPath(), "a.jpg");
        for (int i = 0; i < 20; i++) {
            assertEquals(path("b.jpg"), LivePhotoDao.getPhotoAtRandom(id, 2).path);
        }
    }

    @Test
    public void randomPickMarksMissingFilesAndSkipsThem() throws Exception {
        long id = addAlbum("gone1.jpg", file("b.jpg"), "gone2.jpg");
        for (int i = 0; i < 5; i++) {
            assertEquals(path("b.jpg"), LivePhotoDao.getPhotoAtRandom(id, -1).path);
        }
    }

    @Test
    public void cropDataIsSavedFoundAndDeleted() throws Exception {
        long id = addAlbum(file("a.jpg"));
        FlickrDownloadDao.insertDownload(download("a.jpg"), "1");
        CropItem crop = new CropItem(-1, "a.jpg", dir.getPath(), new CropRegion(9, 16), new CropRegion(16, 9));
        crop.cropPath = path(file("crop.jpg"));

        int cropId = CropDataDao.saveCropData(crop, true);
        assertEquals(cropId, CropDataDao.findCropId("a.jpg", dir.getPath()));
        crop.portrait.left = 5;
        assertEquals(cropId, CropDataDao.saveCropData(crop, true));
        CropItem read = new CropItem(CropDataDao.getCropDataById(cropId));
        assertEquals(5, read.portrait.left);
        assertEquals(16, read.landscape.width);
        assertEquals(crop.cropPath, CropDataDao.getCropPath("a.jpg", dir.getPath()));
        assertEquals(read.cropPath, CropDataDao.loadAllCropData(RuntimeEnvironment.getApplication()).byFolder.get(dir.getPath()).get("a.jpg").cropPath);

        assertTrue(CropDataDao.deleteCropData(cropId, true));
        assertEquals(-1, CropDataDao.findCropId("a.jpg", dir.getPath()));
        assertEquals(path("a.jpg"), LivePhotoDao.getPhotoAt(id, 0).path);
        assertEquals(0, FlickrDownloadDao.clearFlag(cropId));
    }

    @Test
    public void oneTimeCropHeightFixKeepsRowsReadable() {
        PreferenceStore.getConfig().writeInt("version_code_first_install", 10);
        CropItem crop = new CropItem(-1, "a.jpg", "/f", new CropRegion(9, 16), new CropRegion(16, 9));
        crop.portrait.sourceWidth = 9;
        crop.portrait.sourceHeight = 10;
        crop.cropPath = "/f/crop_a.jpg";
        int cropId = CropDataDao.saveCropData(crop, false);

        CropItem fixed = CropDataDao.loadAllCropData(RuntimeEnvironment.getApplication()).byId.get(cropId);
        assertEquals(10, fixed.portrait.height);
        CropItem read = new CropItem(CropDataDao.getCropDataById(cropId));
        assertEquals(10, read.portrait.height);
        assertEquals("/f/crop_a.jpg", read.cropPath);
    }

    private static PhotoItem download(String name) {
        PhotoItem photo = new PhotoItem();
        photo.photoName = name;
        return photo;
    }

    @Test
    public void downloadsAreListedNewestFirstInPages() {
        SQLiteStatement statement = FlickrDownloadDao.compileInsertStatement();
        for (int i = 0; i < 5; i++) {
            FlickrDownloadDao.insertDownloadStatement(download("p" + i + ".jpg"), "t", statement);
        }
        PhotoItem flickr = download("f.jpg");
        flickr.fromFlickr = true;
        flickr.url = "u";
        flickr.flickrId = "1";
        FlickrDownloadDao.insertDownload(flickr, "t");

        assertEquals(6, FlickrDownloadDao.countDownloads());
        assertEquals("f.jpg", FlickrDownloadDao.getFirstName());
        assertTrue(FlickrDownloadDao.getDownloadedNames().contains("p0.jpg"));
        assertEquals(5, FlickrDownloadDao.queryPendingDownloads().size());

        PageResult first = FlickrDownloadDao.loadDownloadList(new MainActivity(), 4);
        assertEquals(4, first.items.size());
        assertEquals("f.jpg", first.items.get(0).photoName);
        assertFalse(first.atEnd);
        // A premium page gets no ad lists, as the first page of a premium user.
        PageResult last = FlickrDownloadDao.loadDownloadPage(new MainActivity(), 4, 4, true, null, null);
        assertNull(last.markedItems);
        assertEquals(2, last.items.size());
        assertEquals("p0.jpg", last.items.get(1).photoName);
        assertTrue(last.atEnd);
    }

    @Test
    public void searchHistoryIsNewestFirst() {
        CacheEntry old = entry("cats", 0, 1);
        entry("dogs", 0, 2);
        entry("someone", 1, 3);
        HashMap<Integer, ArrayList<CacheEntry>> byType = SearchHistoryDao.loadHistoryByType();
        assertEquals("dogs", byType.get(0).get(0).text);
        assertEquals("someone", byType.get(1).get(0).text);

        old.time = 5;
        SearchHistoryDao.updateTime(old);
        assertEquals("cats", SearchHistoryDao.loadHistoryByType().get(0).get(0).text);
    }

    private static CacheEntry entry(String text, int type, double time) {
        CacheEntry entry = new CacheEntry();
        entry.text = text;
        entry.type = type;
        entry.time = time;
        entry.id = (int) SearchHistoryDao.insertHistory(entry);
        return entry;
    }

    @Test
    public void schedulesAreSeededOnceAndActiveOnesLoaded() {
        ArrayList<ScheduleItem> list = new ArrayList<>();
        assertTrue(ScheduleDao.loadSchedules(null, list));
        assertEquals(1, list.size());
        assertFalse(list.get(0).active);

        ScheduleItem daily = schedule(ScheduleItem.TYPE_SPECIAL - 1, 8);
        ScheduleItem special = schedule(ScheduleItem.TYPE_SPECIAL, 7);
        ScheduleDao.insertSchedule(null, daily);
        ScheduleDao.insertSchedule(null, special);
        ScheduleDao.loadSchedules(null, list);
        assertEquals(3, list.size());
        assertEquals(7, list.get(1).hour);

        ScheduleGroups active = ScheduleDao.loadActiveSchedules();
        assertEquals(1, active.regular.size());
        assertEquals(1, active.special.size());
        assertEquals(5, active.regular.get(0).albumId);
    }

    private static ScheduleItem schedule(int type, int hour) {
        ScheduleItem item = new ScheduleItem();
        item.initDefaults();
        item.type = type;
        item.hour = hour;
        item.active = true;
        item.albumId = 5;
        return item;
    }
}
