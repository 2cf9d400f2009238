package viet.dev.apps.autochangewallpaper.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static viet.dev.apps.autochangewallpaper.testsupport.AlbumTestSupport.click;
import static viet.dev.apps.autochangewallpaper.testsupport.AlbumTestSupport.grantMedia;
import static viet.dev.apps.autochangewallpaper.testsupport.AlbumTestSupport.idle;
import static viet.dev.apps.autochangewallpaper.testsupport.AlbumTestSupport.itemView;
import static viet.dev.apps.autochangewallpaper.testsupport.AlbumTestSupport.openAlbumTab;
import static viet.dev.apps.autochangewallpaper.testsupport.AlbumTestSupport.shown;
import static viet.dev.apps.autochangewallpaper.testsupport.AlbumTestSupport.startToHome;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.View;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.SynchronousExecutor;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWallpaperManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import viet.dev.apps.autochangewallpaper.AdConfigManager;
import viet.dev.apps.autochangewallpaper.Album;
import viet.dev.apps.autochangewallpaper.CreateAlbumDialog;
import viet.dev.apps.autochangewallpaper.CropImageFragment;
import viet.dev.apps.autochangewallpaper.CropItem;
import viet.dev.apps.autochangewallpaper.DimAmountChangedEvent;
import viet.dev.apps.autochangewallpaper.EditAlbumFragment2;
import viet.dev.apps.autochangewallpaper.HomeFragment;
import viet.dev.apps.autochangewallpaper.LiveWallpaperSettings;
import viet.dev.apps.autochangewallpaper.PublishEvent;
import viet.dev.apps.autochangewallpaper.R;
import viet.dev.apps.autochangewallpaper.RefreshEvent;
import viet.dev.apps.autochangewallpaper.ScaleModeChangedEvent;
import viet.dev.apps.autochangewallpaper.WallpaperRepository;
import viet.dev.apps.autochangewallpaper.WallpaperRepository.LiveAlbumDao;
import viet.dev.apps.autochangewallpaper.WallpaperRepository.LivePhotoDao;
import viet.dev.apps.autochangewallpaper.WallpaperScheduler;
import viet.dev.apps.autochangewallpaper.activities.MainActivity;
import viet.dev.apps.autochangewallpaper.testsupport.AlbumTestSupport;

/**
 * The live wallpaper engine on an album of three images, told apart by their widths (10, 11, 12):
 * the photo handed to the renderer at start and after each trigger.
 */
@RunWith(RobolectricTestRunner.class)
public class MyWallpaperServiceTest {
    private Application app;
    private final String[] paths = new String[3];
    private long albumId;
    private LiveWallpaperSettings settings;
    private MyWallpaperService.PhotoEngine engine;
    private MyWallpaperService service;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        AlbumTestSupport.reset();
        AdConfigManager.clearInstance();
        WallpaperScheduler.instance = null;
        EventBus.getDefault().removeAllStickyEvents();
        grantMedia();
        app = RuntimeEnvironment.getApplication();
        File dir = new File(app.getFilesDir(), "album");
        dir.mkdirs();
        WallpaperRepository.getInstance();
        Album album = new Album(false);
        album.numPhoto = 3;
        album.id = LiveAlbumDao.insertAlbum(album);
        albumId = album.id;
        for (int i = 0; i < 3; i++) {
            File file = new File(dir, "p" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(10 + i, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            paths[i] = file.getPath();
            LivePhotoDao.insertPhoto(albumId, file.getName(), dir.getPath(), i, 0);
        }
        settings = LiveWallpaperSettings.getInstance();
    }

    @After
    public void tearDown() throws InterruptedException {
        if (engine != null) {
            engine.onDestroy();
        }
        settle();
        // The activity is never destroyed here: it stops listening as its onDestroy would.
        if (main != null && EventBus.getDefault().isRegistered(main)) {
            EventBus.getDefault().unregister(main);
        }
        EventBus.getDefault().removeAllStickyEvents();
        WorkManagerImpl.setDelegate(null);
        WallpaperRepository.closeDatabase();
    }

    /**
     * Delivers what the engine's threads posted for the main thread before the looper is reset: a
     * dropped delivery leaves EventBus' main-thread poster waiting, and later tests get no events.
     */
    public static void settle() throws InterruptedException {
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * From the program's start: the album row's start button opens the system picker on the
     * service; the service's engine then starts as the system would start it.
     */
    private void start(int currentPhoto) throws Exception {
        LiveAlbumDao.updateCover(albumId, currentPhoto, paths[currentPhoto]);
        main = startToHome();
        CreateAlbumDialog albums = openAlbumTab(main);
        click(itemView(albums.binding.recyclerView, 0).findViewById(R.id.startButton));
        AlbumTestSupport.await(() -> shadowOf(main).peekNextStartedActivity() != null);
        ComponentName picked = shadowOf(main).getNextStartedActivity()
                .getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        assertEquals(MyWallpaperService.class.getName(), picked.getClassName());
        service = Robolectric.buildService(MyWallpaperService.class).create().get();
        engine = (MyWallpaperService.PhotoEngine) service.onCreateEngine();
        attach(engine);
        RefreshCounter refreshes = new RefreshCounter();
        EventBus.getDefault().register(refreshes);
        engine.onCreate(engine.getSurfaceHolder());
        engine.onVisibilityChanged(true);
        // Told that the service runs, the app applies the picked album and asks for its photo;
        // 2 s after the answer it stops waiting for it.
        await(() -> refreshes.count > 0 && !engine.setter.isWorking());
        EventBus.getDefault().unregister(refreshes);
        AlbumTestSupport.await(() -> !AdConfigManager.getInstance().wallpaperPending);
    }

    public static class RefreshCounter {
        public int count;

        @Subscribe
        public void onEvent(RefreshEvent event) {
            count++;
        }
    }

    /** The system's attach() does not run here: gives the engine the wrapper isPreview() reads. */
    public static void attach(WallpaperService.Engine engine) throws Exception {
        Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        unsafeField.setAccessible(true);
        Object unsafe = unsafeField.get(null);
        Object wrapper = unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe,
                Class.forName("android.service.wallpaper.WallpaperService$IWallpaperEngineWrapper"));
        ReflectionHelpers.setField(engine, "mIWallpaperEngine", wrapper);
    }

    private void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000L;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10L);
        }
    }

    /** Waits until the renderer holds photo i and the settings store it as current. */
    private void awaitShown(int i) throws InterruptedException {
        await(() -> engine.renderer.pendingImage != null && engine.renderer.pendingImage.getWidth() == 10 + i
                && paths[i].equals(settings.getCurrentUrlLive()) && !engine.setter.isWorking());
    }

    /**
     * The album picked with its start button runs once the service reports itself: the app shows
     * it active, and the engine shows its current photo.
     */
    @Test
    public void startShowsThePickedAlbumsCurrentPhotoAndTellsTheApp() throws Exception {
        start(1);
        awaitShown(1);
        assertEquals(1, settings.getCurrentIdLive());
        assertTrue(main.isWallpaperActive);
        assertTrue(main.isCurrentAlbum(albumId));
        View row = itemView(((CreateAlbumDialog) ((HomeFragment) shown(main)).getCurrentFragment()).binding.recyclerView, 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.activeButton).getVisibility());

        engine.onDestroy();
        engine = null;
        idle(100);
        assertFalse(main.isWallpaperActive);
    }

    /**
     * The shown photo cropped from the album editor's photo menu: the renderer gets the cropped
     * file, of the crop's size; once the menu clears the crop, the photo itself.
     */
    @Test
    public void aCropSavedForTheShownPhotoIsShownUntilCleared() throws Exception {
        start(1);
        awaitShown(1);
        click(itemView(openAlbumTab(main).binding.recyclerView, 0).findViewById(R.id.coverImage));
        EditAlbumFragment2 editor = (EditAlbumFragment2) shown(main);
        AlbumTestSupport.await(() -> editor.photoAdapter.getItemCount() == 3);
        click(itemView(editor.binding.recyclerView, 1).findViewById(R.id.menuButton));
        editor.cropDialog.dialog.getListView().performItemClick(null, 1, 1);
        idle(500);
        CropImageFragment crop = (CropImageFragment) shown(main);
        AlbumTestSupport.await(() -> crop.binding.cropView.getCroppedData() != null);
        click(crop.binding.btnSave);
        String cropped = new File(app.getFilesDir(), CropItem.cropFileName(new File(paths[1]).getParent(), "p1.png")).getPath();
        await(() -> cropped.equals(settings.getCurrentUrlLive()) && !engine.setter.isWorking()
                && engine.renderer.pendingImage.getHeight() == crop.cropData.portrait.height);
        assertEquals(crop.cropData.portrait.width, engine.renderer.pendingImage.getWidth());

        EditAlbumFragment2 back = (EditAlbumFragment2) shown(main);
        click(itemView(back.binding.recyclerView, 1).findViewById(R.id.menuButton));
        back.cropDialog.dialog.getListView().performItemClick(null, 2, 2);
        awaitShown(1);
        assertFalse(new File(cropped).exists());
    }

    /** The running album's next button on the album screen; then a photo the app stored. */
    @Test
    public void albumScreenNextShowsTheNextPhotoOrTheOneTheAppStored() throws Exception {
        start(0);
        awaitShown(0);
        CreateAlbumDialog albums = openAlbumTab(main);
        click(itemView(albums.binding.recyclerView, 0).findViewById(R.id.activeButton));
        awaitShown(1);

        settings.setCurrentUrlLive(paths[0]);
        EventBus.getDefault().post(new RefreshEvent());
        awaitShown(0);
    }

    @Test
    public void nextChangeTimeChangesThePhoto() throws Exception {
        // work-testing is not served: WorkManager runs on a test database with its work run inline.
        Configuration config = new Configuration.Builder().setExecutor(new SynchronousExecutor())
                .setTaskExecutor(new SynchronousExecutor()).build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, config,
                new WorkManagerTaskExecutor(config.getTaskExecutor()), true));
        start(0);
        awaitShown(0);
        // The default interval is 29 minutes.
        long delay = settings.getNextPublishTime() - System.currentTimeMillis();
        assertTrue(delay > 28 * 60000L && delay <= 29 * 60000L);
        assertTrue(settings.isNeedReleasePhotoWaiting());

        settings.setNextPublishTime(System.currentTimeMillis() - 1000L);
        engine.onVisibilityChanged(false);
        engine.onVisibilityChanged(true);
        awaitShown(1);
        // The change sets the next one.
        assertTrue(settings.getNextPublishTime() > System.currentTimeMillis());

        EventBus.getDefault().post(new PublishEvent());
        awaitShown(2);
    }

    @Test
    public void backHomeChangesThePhotoOnlyWhenSet() throws Exception {
        start(0);
        awaitShown(0);
        engine.onVisibilityChanged(false);
        engine.onVisibilityChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(200L);
        awaitShown(0);

        settings.setChangeEnabledForMode(1, true, false);
        engine.onVisibilityChanged(false);
        engine.onVisibilityChanged(true);
        awaitShown(1);
    }

    @Test
    public void screenOffAndUnlockChangeThePhotoAsSet() throws Exception {
        start(0);
        awaitShown(0);
        settings.setChangeEnabledForMode(2, true, false);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        awaitShown(1);

        settings.setChangeEnabledForMode(3, true, false);
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        awaitShown(2);
    }

    @Test
    public void doubleAndTripleTapsRunTheirActions() throws Exception {
        start(0);
        awaitShown(0);
        settings.setTapActions(1, 2);
        for (int i = 0; i < 2; i++) {
            engine.onCommand(WallpaperManager.COMMAND_TAP, 0, 0, 0, null, false);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        awaitShown(1);

        for (int i = 0; i < 3; i++) {
            engine.onCommand(WallpaperManager.COMMAND_TAP, 0, 0, 0, null, false);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        awaitShown(0);
    }

    @Test
    public void lockScreenGetsTheShownPhotoOnScreenOff() throws Exception {
        settings.setLockscreenChangeEnabled(true);
        start(2);
        awaitShown(2);
        ShadowWallpaperManager wallpapers = shadowOf(WallpaperManager.getInstance(service));
        assertNull(wallpapers.getBitmap(WallpaperManager.FLAG_LOCK));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        await(() -> wallpapers.getBitmap(WallpaperManager.FLAG_LOCK) != null);
        assertEquals(12, wallpapers.getBitmap(WallpaperManager.FLAG_LOCK).getWidth());
        assertNull(wallpapers.getBitmap(WallpaperManager.FLAG_SYSTEM));
    }

    @Test
    public void settingsEventsReachTheRenderer() throws Exception {
        start(0);
        awaitShown(0);
        settings.setDimAmount(40);
        EventBus.getDefault().post(new DimAmountChangedEvent());
        assertEquals(70, engine.renderer.blurRadiusPx);

        settings.setScaleFit(false);
        EventBus.getDefault().post(new ScaleModeChangedEvent());
        await(() -> !engine.renderer.effectsEnabled);
        awaitShown(0);
    }
}
