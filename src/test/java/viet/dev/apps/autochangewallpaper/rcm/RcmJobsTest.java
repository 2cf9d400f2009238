package viet.dev.apps.autochangewallpaper.rcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import viet.dev.apps.autochangewallpaper.DetailPhotoFragment;
import viet.dev.apps.autochangewallpaper.DownloadItem;
import viet.dev.apps.autochangewallpaper.FlickrPhotoManager;
import viet.dev.apps.autochangewallpaper.HomeFragment;
import viet.dev.apps.autochangewallpaper.HomeRcmFragment;
import viet.dev.apps.autochangewallpaper.PhotoItem;
import viet.dev.apps.autochangewallpaper.PhotoRcmFragment;
import viet.dev.apps.autochangewallpaper.PhotoSource;
import viet.dev.apps.autochangewallpaper.PhotoStore;
import viet.dev.apps.autochangewallpaper.PhotoViewHolder;
import viet.dev.apps.autochangewallpaper.PreferenceStore;
import viet.dev.apps.autochangewallpaper.R;
import viet.dev.apps.autochangewallpaper.VideoDetailFragment;
import viet.dev.apps.autochangewallpaper.VideoFragment;
import viet.dev.apps.autochangewallpaper.VideoItem;
import viet.dev.apps.autochangewallpaper.VideoRcmManager;
import viet.dev.apps.autochangewallpaper.WallpaperRepository;
import viet.dev.apps.autochangewallpaper.activities.MainActivity;
import viet.dev.apps.autochangewallpaper.livevideo.VWPService;
import viet.dev.apps.autochangewallpaper.testsupport.AdsTestSupport;
import viet.dev.apps.autochangewallpaper.testsupport.AlbumTestSupport;
import viet.dev.apps.autochangewallpaper.testsupport.SecretsTestSupport;

/**
 * The photos tab's recommended photos and videos, from the program's start. The album lists of
 * the config (ERC_DATA_RCM_PHOTO_JS_ARR, ERC_ENC_DATA_VIDEO_RCM_JS_ARR) are read by DownloadItem
 * through hidden keys and the video feed address is a hidden string, so the tests begin behind
 * them: the parsed albums go into the stores and the video feed file lies where an earlier
 * download left it. Rows, images and videos are served by a loopback server the test starts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class RcmJobsTest {
    private HttpServer server;
    private final HashMap<String, byte[]> files = new HashMap<>();
    private String base;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        AlbumTestSupport.reset();
        AdsTestSupport.resetSingletons();
        FlickrPhotoManager.clearInstance();
        AdsTestSupport.installTestSecrets();
        AlbumTestSupport.grantMedia();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = files.get(exchange.getRequestURI().getPath());
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // A fetched config: until one is applied the recommendations are off (isTmpDisabled).
        files.put("/myDataConfig.json", "{\"ERC_CONFIG_VERSION_DOUBLE\":\"5\"}".getBytes(StandardCharsets.UTF_8));
        SecretsTestSupport.useAddress(base, "myDataConfig.json");
    }

    private void start() {
        main = AlbumTestSupport.startToHome();
        AlbumTestSupport.await(() -> PreferenceStore.getInstance().getLong("db_config_ver") == 5L);
        assertFalse(main.isDisabledTmp());
    }

    @After
    public void tearDown() {
        server.stop(0);
        AlbumTestSupport.close();
        AdsTestSupport.resetSingletons();
    }

    private static byte[] png(int rgb) throws Exception {
        BufferedImage image = new BufferedImage(200, 300, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** A photo album of the config list as DownloadItem parses it, with rows an earlier sync stored. */
    private void photoAlbum(int id, String name, int rows) throws Exception {
        PhotoStore store = main.getPhotoStore();
        PhotoSource album = new PhotoSource();
        album.id = id;
        album.type = 1;
        album.name = name;
        album.dataName = name.toLowerCase();
        album.store = store;
        store.getSources().add(album);
        store.albumsChanged = true;
        storeRows(id, name, rows);
    }

    private void storeRows(int id, String name, int rows) throws Exception {
        byte[] image = png(0x3366cc);
        WallpaperRepository.getInstance();
        SQLiteStatement insert = WallpaperRepository.PhotoRcmDao.compileInsertStatement();
        for (int i = 0; i < rows; i++) {
            PhotoItem row = new PhotoItem();
            row.albumId = id;
            row.photoName = name + i + ".png";
            row.indexPhoto = rows - i;
            row.typeUrl = 2;
            row.url = base + "p/" + row.photoName;
            row.urlThumb = base + "t/" + row.photoName;
            row.width = 1080;
            row.height = 1920;
            files.put("/p/" + row.photoName, image);
            files.put("/t/" + row.photoName, image);
            assertTrue(WallpaperRepository.PhotoRcmDao.insertPhoto(row, insert) > 0);
        }
    }

    /** Two video albums as DownloadItem parses them, each with the feed file of version 0. */
    private VideoRcmManager videoAlbums(int perAlbum) throws Exception {
        VideoRcmManager store = main.getVideoStore();
        store.cachedItems = new ArrayList();
        for (int a = 0; a < 2; a++) {
            DownloadItem album = new DownloadItem();
            album.id = 7 + a;
            album.type = 2 + a;
            album.dataName = "v" + a;
            album.name = "Videos " + a;
            store.cachedItems.add(album);
            JSONArray items = new JSONArray();
            JSONObject urls = new JSONObject();
            for (int i = 0; i < perAlbum; i++) {
                String name = "clip" + a + "_" + i;
                files.put("/v/" + name + ".mp4", ("video " + name).getBytes(StandardCharsets.UTF_8));
                urls.put(String.valueOf(2 * i + 1), base + "v/" + name + ".mp4");
                urls.put(String.valueOf(2 * i + 2), base + "t/" + name + ".png");
                items.put(new JSONObject().put("db", i + 1).put("v", 0).put("id", name).put("w", 720).put("h", 1280)
                        .put("l", 12).put("d", 5).put("n", name).put("e", "mp4").put("u", 2 * i + 1).put("uT", 2 * i + 2));
            }
            feed("v" + a, 0, new JSONObject().put("actionAdd", items).put("urlInfo", urls).put("typeData", 0));
        }
        return store;
    }

    /** The feed file of an album version, where a finished download of it lies. */
    private void feed(String album, int version, JSONObject feed) throws Exception {
        Files.write(new File(main.getFilesDir(), album + version + ".json").toPath(), feed.toString().getBytes(StandardCharsets.UTF_8));
        PreferenceStore.getInstance().putBoolean(album + "_videoRcmIsDLedVer_" + version, true);
    }

    private static int rows(String sql) {
        try (Cursor cursor = WallpaperRepository.getDatabase().rawQuery(sql, null)) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }

    /** The home screen rebuilds the photos tab, as after a visit to another tab. */
    private HomeRcmFragment photosTab() {
        HomeFragment home = (HomeFragment) AlbumTestSupport.shown(main);
        AlbumTestSupport.click(home.binding.tabAlbum);
        AlbumTestSupport.click(home.binding.tabPhoto);
        return (HomeRcmFragment) home.getCurrentFragment();
    }

    private static Fragment child(HomeRcmFragment tab) {
        return tab.getChildFragmentManager().findFragmentById(R.id.frameLayout);
    }

    private PhotoRcmFragment openAlbum(HomeRcmFragment tab, int position) {
        PhotoRcmFragment photos = (PhotoRcmFragment) child(tab);
        AlbumTestSupport.click(photos.binding.layoutAlbum);
        assertEquals(View.VISIBLE, photos.binding.lvAlbums.getVisibility());
        photos.binding.lvAlbums.performItemClick(null, position, position + 1);
        AlbumTestSupport.await(() -> !main.isProcessing() && photos.photoAdapter.getItemCount() > 0);
        return photos;
    }

    private static View cell(RecyclerView grid, int position) {
        AlbumTestSupport.itemView(grid, position);
        return ((PhotoViewHolder) grid.findViewHolderForAdapterPosition(position)).binding.imageView;
    }

    @Test
    public void videoSyncRoundStoresTheFeedOnlyForPremiumAndPicksTheNextAlbum() throws Exception {
        start();
        VideoRcmManager store = videoAlbums(3);
        // A free user gets no round.
        main.refreshVideoSources("FetchedRemoteConfig");
        assertFalse(store.isLoading);
        AlbumTestSupport.idle(500);
        assertEquals(0, rows("SELECT COUNT(*) FROM tblDataVideoRcm"));

        AdsTestSupport.buyPremium(main);
        main.refreshVideoSources("FetchedRemoteConfig");
        // While none is loaded a round stores one album; the list it loaded becomes the current one.
        AlbumTestSupport.await(() -> !store.isLoading && store.getCurrentList().size() == 1);
        assertEquals(3, rows("SELECT COUNT(*) FROM tblDataVideoRcm WHERE idAlbum=2 AND isDLed=0 AND verData=0"));
        assertEquals(0, rows("SELECT COUNT(*) FROM tblDataVideoRcm WHERE idAlbum=3"));
        assertTrue(PreferenceStore.getInstance().getBoolean("v0_videoRcmIsLoadedVer_0", false));
        // The feed file is gone once stored.
        assertFalse(new File(main.getFilesDir(), "v00.json").exists());

        // The next round stores the other album and chains once more, which finds none left; the
        // longer list waits as pending until it is promoted.
        main.refreshVideoSources("FetchedRemoteConfig");
        AlbumTestSupport.await(() -> store.exhausted && !store.isLoading);
        assertEquals(3, rows("SELECT COUNT(*) FROM tblDataVideoRcm WHERE idAlbum=3 AND url LIKE '" + base + "v/clip1_%'"));
        assertEquals(1, store.getCurrentList().size());
        assertTrue(store.tryPromotePending());

        // Premium with two albums: the next item is the second album (random pick off).
        assertEquals(3, store.getNextItem().type);
        assertEquals(3, store.getCurrentType());
        assertEquals(new File(main.getFilesDir(), "MyVideoDL"), store.getDirFor(false));
        assertEquals(new File(main.getFilesDir(), "MyVideoTmpDL"), store.getDirFor(true));
        assertTrue(store.getDirFor(true).isDirectory());
    }

    @Test
    public void updateItemsOfANewerVersionChangeTheStoredRows() throws Exception {
        start();
        AdsTestSupport.buyPremium(main);
        VideoRcmManager store = videoAlbums(3);
        ((DownloadItem) store.cachedItems.get(0)).pageCount = 1;
        JSONArray updates = new JSONArray()
                .put(new JSONObject().put("isUpdate", true).put("db", 1).put("v", 1).put("typeData", -1))
                .put(new JSONObject().put("isUpdate", true).put("db", 2).put("v", 1).put("t", 3));
        feed("v0", 1, new JSONObject().put("actionAdd", updates).put("hasUpdate", true));
        main.refreshVideoSources("FetchedRemoteConfig");
        AlbumTestSupport.await(() -> !store.isLoading && store.getCurrentList().size() == 1);
        main.refreshVideoSources("FetchedRemoteConfig");
        AlbumTestSupport.await(() -> !store.isLoading && store.pendingList != null);
        // An update with only a type (-1: hidden) changes the type, one with only a url type changes
        // that; each leaves the other field as it was.
        assertEquals(-1, rows("SELECT type FROM tblDataVideoRcm WHERE idAlbum=2 AND idDb=1"));
        assertEquals(1, rows("SELECT typeUrl FROM tblDataVideoRcm WHERE idAlbum=2 AND idDb=1"));
        assertEquals(3, rows("SELECT typeUrl FROM tblDataVideoRcm WHERE idAlbum=2 AND idDb=2"));
        assertEquals(0, rows("SELECT type FROM tblDataVideoRcm WHERE idAlbum=2 AND idDb=2"));
        assertEquals(0, rows("SELECT verData FROM tblDataVideoRcm WHERE idAlbum=2 AND idDb=3"));
    }

    @Test
    public void switchBarTogglesBetweenPhotoAndVideoLists() throws Exception {
        start();
        HomeRcmFragment tab = (HomeRcmFragment) ((HomeFragment) AlbumTestSupport.shown(main)).getCurrentFragment();
        // Nothing recommended yet: the default photos, no switch.
        assertFalse(child(tab) instanceof PhotoRcmFragment);
        assertEquals(View.GONE, tab.binding.btnSwitch.getVisibility());

        photoAlbum(5, "Skies", 3);
        AdsTestSupport.buyPremium(main);
        VideoRcmManager store = videoAlbums(2);
        main.refreshVideoSources("FetchedRemoteConfig");
        AlbumTestSupport.await(() -> !store.isLoading && store.getCurrentList().size() == 1);
        tab = photosTab();
        assertTrue(child(tab) instanceof PhotoRcmFragment);
        assertEquals(View.VISIBLE, tab.binding.btnSwitch.getVisibility());
        assertEquals(main.getString(R.string.tab_videos), tab.binding.tvTab.getText().toString());

        AlbumTestSupport.click(tab.binding.btnSwitch);
        assertTrue(main.isTabVideoRcm);
        VideoFragment videos = (VideoFragment) child(tab);
        AlbumTestSupport.await(() -> !videos.isLoading && !main.isProcessing());
        assertEquals(2, videos.videos.size());
        assertEquals(main.getString(R.string.tab_photos), tab.binding.tvTab.getText().toString());

        AlbumTestSupport.click(tab.binding.btnSwitch);
        assertFalse(main.isTabVideoRcm);
        assertTrue(child(tab) instanceof PhotoRcmFragment);
    }

    @Test
    public void albumListGridPagingAndRetry() throws Exception {
        start();
        photoAlbum(5, "Skies", 130);
        photoAlbum(6, "Empty", 0);
        PhotoRcmFragment photos = (PhotoRcmFragment) child(photosTab());
        // Index 0 is the downloaded album, which offers no select mode.
        assertEquals(3, photos.albumAdapter.getCount());
        assertEquals("Downloaded", photos.albumAdapter.getItem(0).name);
        assertEquals(View.GONE, photos.binding.layoutSelect.getVisibility());

        photos = openAlbum((HomeRcmFragment) ((HomeFragment) AlbumTestSupport.shown(main)).getCurrentFragment(), 1);
        assertEquals("Skies", photos.binding.tvAlbumName.getText().toString());
        assertEquals(View.VISIBLE, photos.binding.layoutSelect.getVisibility());
        assertEquals(120, photos.photoAdapter.getItemCount());
        assertEquals("Skies0.png", ((PhotoItem) photos.photoAdapter.getItem(0)).photoName);

        // The end of the grid loads the last 10 rows.
        RecyclerView grid = photos.binding.rvPhotos;
        AlbumTestSupport.itemView(grid, 119);
        photos.scrollListener.onScrollStateChanged(grid, RecyclerView.SCROLL_STATE_IDLE);
        PhotoRcmFragment shown = photos;
        AlbumTestSupport.await(() -> !shown.loadPending);
        assertEquals(130, photos.photoAdapter.getItemCount());
        assertEquals("Skies129.png", ((PhotoItem) photos.photoAdapter.getItem(129)).photoName);

        // An album with no rows shows retry; rows that arrive later come in through it.
        AlbumTestSupport.click(photos.binding.layoutAlbum);
        assertEquals(View.VISIBLE, photos.binding.lvAlbums.getVisibility());
        photos.binding.lvAlbums.performItemClick(null, 2, 3);
        AlbumTestSupport.await(() -> shown.photoAdapter.getItemCount() == 0 && !main.isProcessing());
        assertEquals("Empty", photos.binding.tvAlbumName.getText().toString());
        assertEquals(View.VISIBLE, photos.binding.btnRetry.getVisibility());
        storeRows(6, "Empty", 4);
        AlbumTestSupport.click(photos.binding.btnRetry);
        AlbumTestSupport.await(() -> !main.isProcessing() && shown.photoAdapter.getItemCount() > 0);
        assertEquals(4, photos.photoAdapter.getItemCount());
    }

    @Test
    public void selectModeIsPremiumCapsAtFiftyAndDownloadsTheSelection() throws Exception {
        start();
        photoAlbum(5, "Skies", 60);
        PhotoRcmFragment photos = openAlbum(photosTab(), 1);

        // A free user gets the limit dialog instead of select mode.
        AlbumTestSupport.click(photos.binding.tvSelect);
        assertFalse(photos.isSelectMode());
        AdsTestSupport.buyPremium(main);
        AlbumTestSupport.click(photos.binding.tvSelect);
        assertTrue(photos.isSelectMode());
        RecyclerView grid = photos.binding.rvPhotos;
        for (int i = 0; i <= 50; i++) {
            cell(grid, i).performClick();
        }
        assertEquals(50, photos.photoAdapter.getSelectedCount());
        assertEquals(main.getString(R.string.msg_max_select_premium, 50), ShadowToast.getTextOfLatestToast());

        AlbumTestSupport.click(photos.binding.btnDownload);
        PhotoRcmFragment shown = photos;
        AlbumTestSupport.await(() -> shown.photoAdapter.getSelectedCount() == 0 && !main.isProcessing());
        for (int i = 0; i < 50; i++) {
            assertTrue("Skies" + i, new File(main.getDownloadDir(), "Skies" + i + ".png").length() > 0);
        }
        assertFalse(new File(main.getDownloadDir(), "Skies50.png").exists());
        assertEquals(50, rows("SELECT COUNT(*) FROM tblFlickrDL"));
        // The album's rows remember it, for the next time its pages load.
        assertEquals(50, rows("SELECT COUNT(*) FROM tblPhotoRcm WHERE isDLed=1"));
        assertFalse(photos.isSelectMode());
        // A downloaded photo cannot be selected again.
        AlbumTestSupport.click(photos.binding.tvSelect);
        cell(grid, 3).performClick();
        assertEquals(main.getString(R.string.msg_already_dl), ShadowToast.getTextOfLatestToast());
        assertEquals(0, photos.photoAdapter.getSelectedCount());

        // The downloaded album (index 0) lists them, without select mode.
        AlbumTestSupport.click(photos.binding.layoutAlbum);
        photos.binding.lvAlbums.performItemClick(null, 0, 1);
        AlbumTestSupport.await(() -> shown.photoAdapter.getItemCount() == 50);
        assertFalse(photos.isSelectMode());
        assertEquals(View.GONE, photos.binding.layoutSelect.getVisibility());
    }

    @Test
    public void tappingAPhotoOpensItsPreview() throws Exception {
        start();
        photoAlbum(5, "Skies", 6);
        PhotoRcmFragment photos = openAlbum(photosTab(), 1);
        AlbumTestSupport.click(cell(photos.binding.rvPhotos, 4));
        DetailPhotoFragment detail = (DetailPhotoFragment) AlbumTestSupport.shown(main);
        assertEquals(4, detail.getCurrentPosition());
        assertEquals("Skies4.png", ((PhotoItem) detail.pagerAdapter.getItem(4)).photoName);
    }

    @Test
    public void videoDetailPreviewsDownloadsSavesAndSetsTheVideoWallpaper() throws Exception {
        start();
        photoAlbum(5, "Skies", 1);
        AdsTestSupport.buyPremium(main);
        VideoRcmManager store = videoAlbums(2);
        main.refreshVideoSources("FetchedRemoteConfig");
        AlbumTestSupport.await(() -> !store.isLoading && store.getCurrentList().size() == 1);
        HomeRcmFragment tab = photosTab();
        AlbumTestSupport.click(tab.binding.btnSwitch);
        VideoFragment videos = (VideoFragment) child(tab);
        AlbumTestSupport.await(() -> !videos.isLoading && !main.isProcessing());
        VideoItem video = videos.videos.get(0);
        AlbumTestSupport.click(AlbumTestSupport.itemView(videos.binding.recyclerView, 0));

        VideoDetailFragment detail = (VideoDetailFragment) AlbumTestSupport.shown(main);
        // The video is fetched into the temporary folder, then the player previews that file.
        File tmp = new File(store.getDirFor(true), video.getFileName());
        AlbumTestSupport.await(() -> detail.player != null);
        assertTrue(tmp.exists());
        assertEquals(android.net.Uri.fromFile(tmp), detail.player.getCurrentMediaItem().localConfiguration.uri);
        assertEquals(View.GONE, detail.binding.lockIcon.getVisibility());

        detail.binding.soundSwitch.setChecked(true);
        assertTrue(PreferenceStore.getInstance().getBoolean("live_wp_vwp_enable_sound", false));

        while (shadowOf(main).getNextStartedActivity() != null) {
            // Only what the button starts counts.
        }
        AlbumTestSupport.click(detail.binding.setWallpaperButton);
        File saved = new File(store.getDirFor(false), video.getFileName());
        AlbumTestSupport.await(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertTrue(saved.exists());
        assertFalse(tmp.exists());
        assertEquals(1, rows("SELECT COUNT(*) FROM tblDataVideoRcm WHERE isDLed=1 AND indexDLed=1 AND saveByPremium=1 AND id="
                + video.id));
        assertEquals(1, store.getTotalDownloaded());
        JSONObject info = new JSONObject(PreferenceStore.getInstance().getString("live_wp_vwp_current_info"));
        assertEquals(saved.getAbsolutePath(), info.getString("p"));
        assertEquals(720, info.getInt("w"));
        Intent picker = shadowOf(main).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, picker.getAction());
        assertEquals(new ComponentName(main, VWPService.class),
                picker.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));

        AlbumTestSupport.click(detail.binding.backButton);
        assertTrue(AlbumTestSupport.shown(main) instanceof HomeFragment);
    }
}
