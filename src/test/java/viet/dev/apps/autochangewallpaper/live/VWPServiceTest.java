package viet.dev.apps.autochangewallpaper.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static viet.dev.apps.autochangewallpaper.testsupport.AlbumTestSupport.click;
import static viet.dev.apps.autochangewallpaper.testsupport.AlbumTestSupport.idle;
import static viet.dev.apps.autochangewallpaper.testsupport.AlbumTestSupport.shown;
import static viet.dev.apps.autochangewallpaper.testsupport.AlbumTestSupport.startToHome;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import com.google.android.exoplayer2.Player;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import viet.dev.apps.autochangewallpaper.AdConfigManager;
import viet.dev.apps.autochangewallpaper.VideoDetailFragment;
import viet.dev.apps.autochangewallpaper.VideoItem;
import viet.dev.apps.autochangewallpaper.WallpaperRepository;
import viet.dev.apps.autochangewallpaper.activities.MainActivity;
import viet.dev.apps.autochangewallpaper.livevideo.VWPService;
import viet.dev.apps.autochangewallpaper.testsupport.AlbumTestSupport;

/**
 * The video wallpaper: set from a downloaded video's detail screen, its engine plays that video
 * with the sound setting and tells the app that it runs.
 */
@RunWith(RobolectricTestRunner.class)
public class VWPServiceTest {
    private VWPService.VideoEngine engine;
    private MainActivity main;

    @Before
    public void setUp() {
        AlbumTestSupport.reset();
        AdConfigManager.clearInstance();
        EventBus.getDefault().removeAllStickyEvents();
    }

    @After
    public void tearDown() {
        if (engine != null) {
            engine.onDestroy();
        }
        if (main != null && EventBus.getDefault().isRegistered(main)) {
            EventBus.getDefault().unregister(main);
        }
        EventBus.getDefault().removeAllStickyEvents();
        WallpaperRepository.closeDatabase();
    }

    /** A downloaded video as the download leaves it in files/MyVideoDL (its bytes are not played here). */
    private VideoItem video(String name) throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "MyVideoDL");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".mp4"))) {
            out.write(new byte[64]);
        }
        VideoItem item = new VideoItem();
        item.name = name;
        item.extension = "mp4";
        item.url = "http://127.0.0.1:9/" + name + ".mp4";
        item.downloaded = 1;
        item.width = 720;
        item.height = 1280;
        return item;
    }

    /** Opens the video's detail screen, sets the sound switch and presses set as wallpaper. */
    private void setAsWallpaper(MainActivity main, VideoItem item, boolean sound) {
        main.openVideoDetail(item);
        idle(500);
        VideoDetailFragment detail = (VideoDetailFragment) shown(main);
        detail.binding.soundSwitch.setChecked(sound);
        click(detail.binding.setWallpaperButton);
    }

    private void assertPlays(String name, float volume) {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "MyVideoDL/" + name + ".mp4");
        assertEquals(Uri.fromFile(file), engine.player.getCurrentMediaItem().localConfiguration.uri);
        assertEquals(volume, engine.player.getVolume(), 0f);
        assertEquals(Player.REPEAT_MODE_ALL, engine.player.getRepeatMode());
        assertTrue(engine.player.getPlayWhenReady());
    }

    @Test
    public void setAsVideoWallpaperPlaysTheVideoWithItsSoundAndTellsTheApp() throws Exception {
        main = startToHome();
        setAsWallpaper(main, video("v1"), true);
        Intent picker = shadowOf(main).getNextStartedActivity();
        ComponentName picked = picker.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        assertEquals(VWPService.class.getName(), picked.getClassName());

        // The system starts the picked service's engine.
        VWPService service = Robolectric.buildService(VWPService.class).create().get();
        engine = (VWPService.VideoEngine) service.onCreateEngine();
        MyWallpaperServiceTest.attach(engine);
        engine.onCreate(engine.getSurfaceHolder());
        engine.onSurfaceCreated(engine.getSurfaceHolder());
        engine.onVisibilityChanged(true);
        idle(100);
        assertPlays("v1", 1f);
        assertTrue(main.isLiveWallpaperActive);

        // While it runs, the app only stores another video and the sound: shown again, it plays them.
        setAsWallpaper(main, video("v2"), false);
        for (Intent started; (started = shadowOf(main).getNextStartedActivity()) != null; ) {
            assertFalse(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER.equals(started.getAction()));
        }
        engine.onVisibilityChanged(false);
        assertFalse(engine.player.getPlayWhenReady());
        engine.onVisibilityChanged(true);
        assertPlays("v2", 0f);

        engine.onDestroy();
        engine = null;
        idle(100);
        assertFalse(main.isLiveWallpaperActive);
    }
}
