package viet.dev.apps.autochangewallpaper.testsupport;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import viet.dev.apps.autochangewallpaper.Album;
import viet.dev.apps.autochangewallpaper.CreateAlbumDialog;
import viet.dev.apps.autochangewallpaper.HomeFragment;
import viet.dev.apps.autochangewallpaper.LiveWallpaperSettings;
import viet.dev.apps.autochangewallpaper.PreferenceStore;
import viet.dev.apps.autochangewallpaper.R;
import viet.dev.apps.autochangewallpaper.SettingsState;
import viet.dev.apps.autochangewallpaper.WallpaperRepository;
import viet.dev.apps.autochangewallpaper.WallpaperUtils;
import viet.dev.apps.autochangewallpaper.activities.MainActivity;
import viet.dev.apps.autochangewallpaper.activities.SplashActivity;

/**
 * Drives the app from the launcher for the album tests: the start, the album tab, clicks on the
 * screens' own views, and the folders and album rows a user's device would already hold.
 */
public final class AlbumTestSupport {
    private AlbumTestSupport() {
    }

    /** Drops the singletons of the last test's application. */
    public static void reset() {
        PreferenceStore.instance = null;
        SettingsState.instance = null;
        LiveWallpaperSettings.sharedSettings = null;
        SecretsTestSupport.useClosedAddress();
        WallpaperRepository.database = null;
        WallpaperRepository.instance = null;
        viet.dev.apps.autochangewallpaper.FlickrPhotoManager.clearInstance();
    }

    public static void close() {
        WallpaperRepository.closeDatabase();
    }

    /** Media and notifications granted earlier, so the home screen asks for nothing at start. */
    public static void grantMedia() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WallpaperUtils.getRequiredPermissions());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    /** A device folder of small PNGs, as a camera or download app leaves it. */
    public static File makeFolder(String name, int count) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), name);
        dir.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < count; i++) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, "p" + i + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        return dir;
    }

    /** Idles the main looper while background work (storage scans, tasks) runs on its threads. */
    public static void await(java.util.function.BooleanSupplier done) {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle(50);
        }
        assertTrue(done.getAsBoolean());
    }

    public static android.view.View itemView(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        list.scrollToPosition(position);
        idle(100);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Wall-clock time for worker threads and the click guard. */
    public static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Clicks closer than 300 ms (wall clock) count as one. */
    public static void click(android.view.View view) {
        pause(350);
        view.performClick();
        idle(500);
    }

    public static MainActivity startToHome() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        idle(200);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle(3000);
        return main;
    }

    public static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.mainFrameContent);
    }

    public static CreateAlbumDialog openAlbumTab(MainActivity main) {
        HomeFragment home = (HomeFragment) shown(main);
        if (home.currentTab != 1) {
            click(home.binding.tabAlbum);
        }
        return (CreateAlbumDialog) home.getCurrentFragment();
    }

    /** An album row with the photos of a test folder, as an earlier session left it. */
    public static Album storeAlbum(String title, File dir, int count) {
        WallpaperRepository.getInstance();
        Album album = new Album(false);
        album.title = title;
        album.id = WallpaperRepository.LiveAlbumDao.insertAlbum(album);
        for (int i = 0; i < count; i++) {
            WallpaperRepository.LivePhotoDao.insertPhoto(album.id, "p" + i + ".png", dir.getPath(), i + 1, 0);
        }
        album.numPhoto = count;
        album.currentPhoto = 0;
        album.urlCover = dir.getPath() + "/p0.png";
        WallpaperRepository.LiveAlbumDao.updateAlbumPhoto(album);
        return album;
    }
}
