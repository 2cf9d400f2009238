package viet.dev.apps.autochangewallpaper.setwall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import viet.dev.apps.autochangewallpaper.AdConfigManager;
import viet.dev.apps.autochangewallpaper.CropItem;
import viet.dev.apps.autochangewallpaper.CropImageFragment;
import viet.dev.apps.autochangewallpaper.CropRegion;
import viet.dev.apps.autochangewallpaper.DetailPhotoFragment;
import viet.dev.apps.autochangewallpaper.EditAction;
import viet.dev.apps.autochangewallpaper.PhotoItem;
import viet.dev.apps.autochangewallpaper.PreferenceStore;
import viet.dev.apps.autochangewallpaper.R;
import viet.dev.apps.autochangewallpaper.SettingsState;
import viet.dev.apps.autochangewallpaper.WallpaperRepository;
import viet.dev.apps.autochangewallpaper.activities.MainActivity;
import viet.dev.apps.autochangewallpaper.activities.SplashActivity;
import viet.dev.apps.autochangewallpaper.testsupport.SecretsTestSupport;

/**
 * Set wallpaper now, downloads, the photo detail screen and crop, from the program's start. The
 * photos come from a loopback server serving a 400x200 PNG: left half red, right half blue.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SetWallpaperTest {
    private HttpServer server;
    private final AtomicInteger requests = new AtomicInteger();
    private byte[] png;

    @Before
    public void setUp() throws Exception {
        PreferenceStore.instance = null;
        SettingsState.instance = null;
        WallpaperRepository.instance = null;
        WallpaperRepository.database = null;
        AdConfigManager.getInstance().setAsPending = false;
        SecretsTestSupport.useClosedAddress();
        // Picasso learns its context from its provider, which Robolectric does not start.
        Field context = Class.forName("com.squareup.picasso.PicassoProvider").getDeclaredField("context");
        context.setAccessible(true);
        context.set(null, RuntimeEnvironment.getApplication());
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
        Bitmap image = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.BLUE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        new Canvas(image).drawRect(0, 0, 200, 200, red);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        png = bytes.toByteArray();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, png.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets the background tasks run and hands their results to the main looper, up to 10 s. */
    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pause() {
        try {
            Thread.sleep(350);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static ActivityController<MainActivity> startToHome() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        idle(200);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        idle(3000);
        return controller;
    }

    private PhotoItem photo(String name) {
        PhotoItem photo = new PhotoItem();
        photo.photoId = name;
        photo.photoName = name;
        photo.url = "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name;
        photo.width = 400;
        photo.height = 200;
        return photo;
    }

    private static Bitmap wallpaper(int which) {
        return shadowOf(WallpaperManager.getInstance(RuntimeEnvironment.getApplication())).getBitmap(which);
    }

    private static int rightEdge(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() - 1, bitmap.getHeight() / 2);
    }

    @Test
    public void setAsWallpaperAppliesTheCropToTheChosenScreen() {
        MainActivity main = startToHome().get();
        PhotoItem photo = photo("set.png");
        // The left square of the 400x200 photo: the home screen gets only red.
        CropRegion crop = new CropRegion(200, 200);
        crop.sourceWidth = 400;
        crop.sourceHeight = 200;
        main.setAsWallpaper(photo, EditAction.HOME_SCREEN, crop);
        waitFor(() -> wallpaper(WallpaperManager.FLAG_SYSTEM) != null);
        Bitmap home = wallpaper(WallpaperManager.FLAG_SYSTEM);
        assertNull(wallpaper(WallpaperManager.FLAG_LOCK));
        assertEquals(Color.RED, rightEdge(home));
        assertTrue(home.getWidth() <= 200 && home.getHeight() <= 200);
        // Not yet downloaded: fetched once into the tmp folder.
        assertTrue(new File(main.getFilesDir(), "MyFolderDLTmp/set.png").exists());
        assertFalse(new File(main.getFilesDir(), "MyFolderDL/set.png").exists());
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(main.getString(R.string.msg_set_as_wp_success), ShadowToast.getTextOfLatestToast());

        // Both screens without a crop: the whole photo, from the tmp file, no second fetch.
        main.setAsWallpaper(photo, EditAction.BOTH, null);
        waitFor(() -> wallpaper(WallpaperManager.FLAG_LOCK) != null);
        assertEquals(Color.BLUE, rightEdge(wallpaper(WallpaperManager.FLAG_LOCK)));
        assertEquals(Color.BLUE, rightEdge(wallpaper(WallpaperManager.FLAG_SYSTEM)));
        assertEquals(1, requests.get());
    }

    @Test
    public void setAsFinishedWhilePausedIsReportedOnceAfterRecreation() {
        ActivityController<MainActivity> controller = startToHome();
        controller.pause();
        controller.get().setAsWallpaper(photo("late.png"), EditAction.LOCK_SCREEN, null);
        waitFor(() -> wallpaper(WallpaperManager.FLAG_LOCK) != null);
        assertTrue(AdConfigManager.getInstance().setAsPending);
        int toasts = ShadowToast.shownToastCount();
        controller.recreate();
        if (controller.get().isPaused) {
            controller.resume();
        }
        idle(3000);
        assertFalse(AdConfigManager.getInstance().setAsPending);
        String success = controller.get().getString(R.string.msg_set_as_wp_success);
        assertEquals(success, ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount() - toasts);
    }

    @Test
    public void setAsFinishedJustBeforeAPauseIsReportedAfterTheDelay() throws Exception {
        ActivityController<MainActivity> controller = startToHome();
        controller.get().setAsWallpaper(photo("pause.png"), EditAction.LOCK_SCREEN, null);
        // The set ends in the background; its result waits on the main looper while the activity
        // pauses.
        long end = System.currentTimeMillis() + 10000;
        while (wallpaper(WallpaperManager.FLAG_LOCK) == null) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        Thread.sleep(200);
        controller.pause();
        idle(3000);
        assertFalse(AdConfigManager.getInstance().setAsPending);
        assertEquals(controller.get().getString(R.string.msg_set_as_wp_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadsGoToTheDownloadFolderWithOneRowEach() throws Exception {
        MainActivity main = startToHome().get();
        // One photo is already in the tmp folder (a set-as fetched it): it is moved, not fetched.
        File tmp = new File(main.getFilesDir(), "MyFolderDLTmp");
        tmp.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(tmp, "a.png"))) {
            out.write(png);
        }
        HashMap<Integer, PhotoItem> map = new HashMap<>();
        map.put(0, photo("a.png"));
        map.put(1, photo("b.png"));
        int[] finished = {Integer.MIN_VALUE};
        main.downloadPhotos(map, position -> finished[0] = position);
        waitFor(() -> finished[0] != Integer.MIN_VALUE);
        assertEquals(-1, finished[0]);
        assertEquals(1, requests.get());
        assertFalse(new File(tmp, "a.png").exists());
        assertTrue(new File(main.getFilesDir(), "MyFolderDL/a.png").exists());
        assertTrue(new File(main.getFilesDir(), "MyFolderDL/b.png").exists());
        assertEquals(2, WallpaperRepository.FlickrDownloadDao.countDownloads());
        assertTrue(WallpaperRepository.FlickrDownloadDao.getDownloadedNames().contains("b.png"));
        assertTrue(map.get(1).downloaded);
    }

    @Test
    public void aFreeUserDownloadsAtMostTenAtOnce() {
        MainActivity main = startToHome().get();
        assertFalse(main.isPremium());
        HashMap<Integer, PhotoItem> map = new HashMap<>();
        for (int i = 0; i < 12; i++) {
            map.put(i, photo("p" + i + ".png"));
        }
        int[] finished = {Integer.MIN_VALUE};
        main.downloadPhotos(map, position -> finished[0] = position);
        waitFor(() -> finished[0] != Integer.MIN_VALUE);
        assertEquals(10, requests.get());
        assertEquals(10, new File(main.getFilesDir(), "MyFolderDL").list().length);
        assertEquals(10, WallpaperRepository.FlickrDownloadDao.countDownloads());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY) // native BitmapFactory.decodeFile needs java.io opened to it
    public void detailScreenSetsAsAndOpensTheCropWhichSaves() {
        MainActivity main = startToHome().get();
        int[] finished = {Integer.MIN_VALUE};
        PhotoItem photo = photo("d.png");
        photo.indexPhoto = 0;
        main.downloadPhoto(photo, position -> finished[0] = position);
        waitFor(() -> finished[0] != Integer.MIN_VALUE);
        assertEquals(0, finished[0]);

        // The downloaded photos are the default source of the detail screen.
        main.openRecommendPhotos(0);
        waitFor(() -> shown(main) instanceof DetailPhotoFragment
                && ((DetailPhotoFragment) shown(main)).pagerAdapter.getItemCount() == 1);
        DetailPhotoFragment detail = (DetailPhotoFragment) shown(main);
        assertEquals(View.GONE, detail.contentBinding.vDL.getVisibility());

        detail.contentBinding.btnSetAs.performClick();
        idle(500);
        assertNotNull(detail.dialog);
        detail.dialog.findViewById(R.id.btnHome).performClick();
        waitFor(() -> wallpaper(WallpaperManager.FLAG_SYSTEM) != null);
        assertNull(wallpaper(WallpaperManager.FLAG_LOCK));
        assertEquals(1, requests.get());

        // Crop: the portrait region is saved for the downloaded file.
        detail.contentBinding.btnSetAs.performClick();
        idle(500);
        detail.dialog.findViewById(R.id.btnCrop).performClick();
        idle(500);
        assertTrue(shown(main) instanceof CropImageFragment);
        CropImageFragment crop = (CropImageFragment) shown(main);
        waitFor(() -> crop.binding.cropView.getCroppedData() != null);
        // Clicks closer than 300 ms (wall clock) count as one.
        for (View button : new View[]{crop.binding.btnLandscape, crop.binding.btnPortrait, crop.binding.btnSave}) {
            pause();
            button.performClick();
        }
        int toasts = ShadowToast.shownToastCount();
        waitFor(() -> !(shown(main) instanceof CropImageFragment) || ShadowToast.shownToastCount() > toasts);
        assertFalse(ShadowToast.getTextOfLatestToast() + " " + crop.cropData, shown(main) instanceof CropImageFragment);
        CropItem saved = WallpaperRepository.CropDataDao.loadAllCropData(main).byFolder
                .get(main.getDownloadDirPath()).get("d.png");
        assertNotNull(saved);
        assertTrue(saved.hasPortrait() && saved.hasLandscape());
        // The landscape region has the turned screen's shape, wider than tall.
        assertTrue(saved.landscape.width > saved.landscape.height);
        assertTrue(shown(main) instanceof DetailPhotoFragment);

        // Set as again: the home screen gets the saved crop's portrait region.
        DetailPhotoFragment back = (DetailPhotoFragment) shown(main);
        waitFor(() -> back.pagerAdapter.getItemCount() == 1);
        pause();
        back.contentBinding.btnSetAs.performClick();
        idle(500);
        back.dialog.findViewById(R.id.btnHome).performClick();
        waitFor(() -> wallpaper(WallpaperManager.FLAG_SYSTEM).getWidth() == saved.portrait.width);
        assertEquals(saved.portrait.height, wallpaper(WallpaperManager.FLAG_SYSTEM).getHeight());
    }

    private static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.mainFrameContent);
    }
}
