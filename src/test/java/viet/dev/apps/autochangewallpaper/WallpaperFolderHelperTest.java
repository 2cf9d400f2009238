package viet.dev.apps.autochangewallpaper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.sqlite.SQLiteStatement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import viet.dev.apps.autochangewallpaper.WallpaperRepository.LiveAlbumDao;
import viet.dev.apps.autochangewallpaper.WallpaperRepository.LivePhotoDao;

/** The current wallpaper of an album, as the live wallpaper asks WallpaperFolderHelper for it. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperFolderHelperTest {
    private Application app;
    private File dir;

    @Before
    public void setUp() throws Exception {
        WallpaperRepository.database = null;
        PreferenceStore.instance = null;
        LiveWallpaperSettings.sharedSettings = null;
        WallpaperRepository.getInstance();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(WallpaperUtils.getReadImagesPermission());
        dir = new File(app.getFilesDir(), "pics");
        dir.mkdirs();
        for (String name : new String[] {"a.jpg", "b.jpg", "c.jpg"}) {
            new FileOutputStream(new File(dir, name)).close();
        }
    }

    @After
    public void tearDown() {
        WallpaperRepository.closeDatabase();
    }

    private PhotoRef currentPhoto(long albumId) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        PhotoRef[] shown = new PhotoRef[1];
        new WallpaperFolderHelper().loadWallpaperAsync(app, albumId, null, new ChangeListener() {
            @Override
            public void onFolderLoaded(Album2 album) {
            }

            @Override
            public void onPhotoLoaded(PhotoRef photo) {
                shown[0] = photo;
                done.countDown();
            }
        });
        done.await(5, TimeUnit.SECONDS);
        return shown[0];
    }

    @Test
    public void databaseAlbumShowsItsCurrentPhoto() throws Exception {
        Album album = new Album(false);
        album.id = LiveAlbumDao.insertAlbum(album);
        SQLiteStatement statement = LivePhotoDao.compileInsertStatement();
        for (int i = 0; i < 3; i++) {
            LivePhotoDao.insertPhotoStatement(album.id, (char) ('a' + i) + ".jpg", dir.getPath(), i, 0, statement);
        }
        LiveAlbumDao.updateCover(album.id, 2, dir.getPath() + "/c.jpg");

        PhotoRef photo = currentPhoto(album.id);
        assertEquals(dir.getPath() + "/c.jpg", photo.path);
        assertEquals(2, photo.position);
    }

    @Test
    public void folderAlbumShowsItsCoverAtTheCoverPosition() throws Exception {
        Album album = new Album(true);
        album.title = dir.getPath();
        album.currentPhoto = 2;
        album.urlCover = dir.getPath() + "/c.jpg";
        album.id = LiveAlbumDao.insertAlbumWithInt2(album);

        PhotoRef photo = currentPhoto(album.id);
        assertEquals(dir.getPath() + "/c.jpg", photo.path);
        assertEquals(2, photo.position);
    }
}
