package viet.dev.apps.autochangewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import viet.dev.apps.autochangewallpaper.activities.MainActivity;

/** The storage scan of a folder tree, and a folder album made from its result. */
@RunWith(RobolectricTestRunner.class)
public class GalleryScannerTest {
    private AlbumFolder loaded;

    private static void touch(File dir, String name) throws Exception {
        dir.mkdirs();
        new FileOutputStream(new File(dir, name)).close();
    }

    private static AlbumFolder child(AlbumFolder folder, String name) {
        for (MediaItem item : folder.listChildDirectory) {
            if (item.name.equals(name)) {
                return (AlbumFolder) item;
            }
        }
        return null;
    }

    @Test
    public void scanFindsImageFoldersAndMakesFolderAlbums() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File root = Environment.getExternalStorageDirectory();
        touch(new File(root, "Trips"), "b.jpg");
        touch(new File(root, "Trips"), "a.png");
        touch(new File(root, "Trips/Day1"), "c.jpg");
        touch(new File(root, "Docs"), "notes.txt");
        touch(new File(root, "Music"), "cover.jpg");

        GalleryScanner scanner = new GalleryScanner();
        scanner.scanStorage(context, 1, (folder, restorePath) -> loaded = folder);
        for (int i = 0; i < 500 && loaded == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        AlbumFolder trips = child(loaded, "Trips");
        assertEquals(1, loaded.listChildDirectory.size());
        assertEquals(3, trips.totalPhoto);
        assertEquals("a.png", trips.listChildPhoto.get(0).name);
        assertEquals(1, child(trips, "Day1").totalPhoto);

        // SelectFolderFragment saves the folder on screen as a folder album.
        WallpaperRepository.database = null;
        WallpaperRepository.getInstance();
        Album album = new Album(true);
        album.title = trips.getPath();
        album.urlCover = trips.getPath() + "/" + trips.listChildPhoto.get(0).getPath();
        album.id = WallpaperRepository.LiveAlbumDao.insertAlbumWithInt2(album);
        Album saved = WallpaperRepository.LiveAlbumDao.loadAlbums(album.id).specialAlbums.get(0);
        assertEquals(trips.getPath(), saved.title);
        assertTrue(new File(saved.urlCover).exists());
        WallpaperRepository.closeDatabase();
    }

    @Test
    public void albumCoverUsesTheCropOfTheCoverPhoto() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        touch(dir, "a.jpg");
        WallpaperRepository.database = null;
        WallpaperRepository.getInstance();
        CropItem crop = new CropItem(-1, "a.jpg", dir.getPath(), new CropRegion(9, 16), new CropRegion(16, 9));
        crop.cropPath = dir.getPath() + "/" + CropItem.cropFileName(dir.getPath(), "a.jpg");
        WallpaperRepository.CropDataDao.saveCropData(crop, false);
        Album album = new Album(false);
        album.urlCover = dir.getPath() + "/a.jpg";
        album.id = WallpaperRepository.LiveAlbumDao.insertAlbum(album);

        boolean[] done = new boolean[1];
        new GalleryScanner().loadAlbumCover(new MainActivity(), album, false, () -> done[0] = true);
        for (int i = 0; i < 500 && !done[0]; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(crop.cropPath, WallpaperRepository.LiveAlbumDao.getAlbum(album.id).urlCover);
        WallpaperRepository.closeDatabase();
    }
}
