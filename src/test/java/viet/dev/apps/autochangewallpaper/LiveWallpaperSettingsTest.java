package viet.dev.apps.autochangewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperSettingsTest {
    public final List<WallpaperChangeEvent> received = new ArrayList<>();

    @Subscribe
    public void onEvent(WallpaperChangeEvent event) {
        received.add(event);
    }

    @Before
    public void setUp() {
        PreferenceStore.instance = null;
        SettingsState.instance = null;
        LiveWallpaperSettings.sharedSettings = null;
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void enablingOneChangeTriggerTurnsTheOthersOffAndIsSaved() {
        LiveWallpaperSettings settings = LiveWallpaperSettings.getInstance();
        settings.setChangeEnabledForMode(2, true, false);
        settings.setChangeEnabledForMode(3, true, false);
        settings.setChangeEnabledForMode(1, true, true);

        LiveWallpaperSettings.sharedSettings = null;
        LiveWallpaperSettings reloaded = LiveWallpaperSettings.getInstance();
        assertTrue(reloaded.isChangeWhenBackHome());
        assertFalse(reloaded.isChangeWhenScreenOff());
        assertFalse(reloaded.isChangeWhenUnlock());
        assertTrue(PreferenceStore.getInstance().getBoolean("rewarded_cws_on"));

        // Turning a trigger off leaves the others as they are.
        reloaded.setChangeEnabledForMode(2, false, false);
        assertTrue(reloaded.isChangeWhenBackHome());
    }

    @Test
    public void wallpaperChangeIsPostedOnlyOnceInitialized() {
        LiveWallpaperSettings.getInstance();
        LiveWallpaperSettings.postWallpaperEvent(false, true);
        assertTrue(received.isEmpty());

        LiveWallpaperSettings.getInstance().setInitialized(true);
        LiveWallpaperSettings.postWallpaperEvent(false, true);
        assertEquals(1, received.size());
        assertFalse(received.get(0).isSuccessful());
        assertTrue(received.get(0).isCompleted());
    }

    @Test
    public void intervalAndAlbumDefaults() {
        LiveWallpaperSettings settings = LiveWallpaperSettings.getInstance();
        assertEquals(29, settings.getIntervalTime(true));
        assertEquals(-1, settings.getIntervalTime(false));
        assertTrue(settings.isAlbumUnset());
        assertTrue(settings.isAutoChangeEnabled());

        settings.setTimeTypeAndInterval(1, 5);
        settings.setAlbumId(12L);
        LiveWallpaperSettings.sharedSettings = null;
        assertEquals(5, LiveWallpaperSettings.getInstance().getIntervalTime(true));
        assertEquals(1, LiveWallpaperSettings.getInstance().getTimeType());
        assertEquals(12L, LiveWallpaperSettings.getInstance().getAlbumId());
    }
}
