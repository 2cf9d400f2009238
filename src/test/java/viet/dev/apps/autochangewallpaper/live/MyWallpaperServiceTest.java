package viet.dev.apps.autochangewallpaper.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.SynchronousExecutor;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import viet.dev.apps.autochangewallpaper.Album;
import viet.dev.apps.autochangewallpaper.CropItem;
import viet.dev.apps.autochangewallpaper.CropRegion;
import viet.dev.apps.autochangewallpaper.DimAmountChangedEvent;
import viet.dev.apps.autochangewallpaper.LiveWallpaperSettings;
import viet.dev.apps.autochangewallpaper.PreferenceStore;
import viet.dev.apps.autochangewallpaper.PublishEvent;
import viet.dev.apps.autochangewallpaper.RefreshEvent;
import viet.dev.apps.autochangewallpaper.ScaleModeChangedEvent;
import viet.dev.apps.autochangewallpaper.WallpaperRepository;
import viet.dev.apps.autochangewallpaper.WallpaperRepository.LiveAlbumDao;
import viet.dev.apps.autochangewallpaper.WallpaperRepository.LivePhotoDao;
import viet.dev.apps.autochangewallpaper.WallpaperScheduler;
import viet.dev.apps.autochangewallpaper.SettingsState;
import viet.dev.apps.autochangewallpaper.activities.MainActivity;
import viet.dev.apps.autochangewallpaper.activities.SplashActivity;
import viet.dev.apps.autochangewallpaper.testsupport.SecretsTestSupport;

/**
 * The live wallpaper engine on an album of three images, told apart by their widths (10, 11, 12; a
 * crop of the second is 13 wide): the photo handed to the renderer at start and after each trigger.
 */
@RunWith(RobolectricTestRunner.class)
public class MyWallpaperServiceTest {
    private Application app;
    private final String[] paths = new String[4];
    private long albumId;
    private LiveWallpaperSettings settings;
    private MyWallpaperService.PhotoEngine engine;

    @Before
    public void setUp() throws Exception {
        WallpaperRepository.database = null;
        PreferenceStore.instance = null;
        LiveWallpaperSettings.sharedSettings = null;
        WallpaperScheduler.instance = null;
        EventBus.getDefault().removeAllStickyEvents();
        app = RuntimeEnvironment.getApplication();
        File dir = new File(app.getFilesDir(), "album");
        dir.mkdirs();
        WallpaperRepository.getInstance();
        Album album = new Album(false);
        album.numPhoto = 3;
        album.id = LiveAlbumDao.insertAlbum(album);
        albumId = album.id;
        for (int i = 0; i < 4; i++) {
            File file = new File(dir, "p" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(10 + i, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            paths[i] = file.getPath();
            if (i < 3) {
                LivePhotoDao.insertPhoto(albumId, file.getName(), dir.getPath(), i, 0);
            }
        }
        settings = LiveWallpaperSettings.getInstance();
        settings.setAlbumId(albumId);
    }

    @After
    public void tearDown() {
        if (engine != null) {
            engine.onDestroy();
        }
        EventBus.getDefault().removeAllStickyEvents();
        WorkManagerImpl.setDelegate(null);
        WallpaperRepository.closeDatabase();
    }

    private void start(int currentPhoto) throws Exception {
        LiveAlbumDao.updateCover(albumId, currentPhoto, paths[currentPhoto]);
        MyWallpaperService service = Robolectric.buildService(MyWallpaperService.class).create().get();
        engine = (MyWallpaperService.PhotoEngine) service.onCreateEngine();
        // The system's attach() does not run here: give the engine the wrapper isPreview() reads.
        Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        unsafeField.setAccessible(true);
        Object unsafe = unsafeField.get(null);
        Object wrapper = unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe,
                Class.forName("android.service.wallpaper.WallpaperService$IWallpaperEngineWrapper"));
        ReflectionHelpers.setField(engine, "mIWallpaperEngine", wrapper);
        engine.onCreate(engine.getSurfaceHolder());
        engine.onVisibilityChanged(true);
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

    /** From the program's start: the app points the picker at the service, which tells it that it runs. */
    @Test
    public void startShowsTheAlbumsCurrentPhotoWithItsCropAndTellsTheApp() throws Exception {
        SettingsState.instance = null;
        SecretsTestSupport.useClosedAddress();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, SplashActivity.class.getName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        main.setCurrentAlbum(albumId);
        main.startLiveWallpaper();
        ComponentName picked = shadowOf(main).getNextStartedActivity()
                .getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        assertEquals(MyWallpaperService.class.getName(), picked.getClassName());

        // p3 is the cropped image of p1.
        CropItem crop = new CropItem(-1, "p1.png", new File(paths[1]).getParent(), new CropRegion(5, 5), new CropRegion(5, 5));
        crop.cropPath = paths[3];
        WallpaperRepository.CropDataDao.saveCropData(crop, false);
        start(1);
        awaitShown(3);
        assertEquals(1, settings.getCurrentIdLive());
        assertTrue(main.isWallpaperActive);

        engine.onDestroy();
        engine = null;
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.isWallpaperActive);
    }

    @Test
    public void refreshShowsTheNextPhotoOrTheOneTheAppStored() throws Exception {
        start(0);
        awaitShown(0);
        EventBus.getDefault().post(new RefreshEvent());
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

    /** Robolectric's WallpaperManager does not load on SDK 35: the bitmap handed on is the result. */
    @Test
    public void lockScreenGetsTheShownPhotoOnScreenOff() throws Exception {
        settings.setLockscreenChangeEnabled(true);
        start(2);
        awaitShown(2);
        assertEquals(12, engine.setter.pendingBitmap.getWidth());
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        await(() -> engine.setter.pendingBitmap == null && engine.setter.screenReceiver == null);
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
