package viet.dev.apps.autochangewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The recommended-video sync round: which albums it fetches, and with which loaded version. */
@RunWith(RobolectricTestRunner.class)
public class VideoRcmManagerTest {

    @Before
    public void freshStores() {
        PreferenceStore.instance = null;
        WallpaperRepository.instance = null;
        WallpaperRepository.database = null;
    }

    @Test
    public void albumsToFetchAreCopiesCarryingTheirLoadedVersion() {
        DownloadItem album = new DownloadItem();
        album.type = 1;
        album.dataName = "a";
        album.pageCount = 3;
        album.index = 7;
        // Version 2 is stored but not flagged loaded, so version 1 is the one in the database.
        PreferenceStore.getInstance().putInt("a_videoRcmCurrentVer", 2);
        VideoRcmManager manager = new VideoRcmManager();
        manager.cachedItems = new ArrayList();
        manager.cachedItems.add(album);

        ArrayList picked = manager.selectItemsToDownload("test");

        assertEquals(1, picked.size());
        DownloadItem copy = (DownloadItem) picked.get(0);
        assertNotSame(album, copy);
        assertEquals(1, copy.index);
        // The parsed album list keeps its own state.
        assertEquals(7, album.index);
    }
}
