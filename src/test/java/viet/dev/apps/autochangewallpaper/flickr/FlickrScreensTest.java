package viet.dev.apps.autochangewallpaper.flickr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static viet.dev.apps.autochangewallpaper.testsupport.AlbumTestSupport.idle;
import static viet.dev.apps.autochangewallpaper.testsupport.AlbumTestSupport.pause;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.Intent;
import android.database.Cursor;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import com.android.billingclient.api.BillingClient;

import viet.dev.apps.autochangewallpaper.AdConfigManager;
import viet.dev.apps.autochangewallpaper.Album;
import viet.dev.apps.autochangewallpaper.CreateAlbumDialog;
import viet.dev.apps.autochangewallpaper.CropImageFragment;
import viet.dev.apps.autochangewallpaper.EditAlbumFragment2;
import viet.dev.apps.autochangewallpaper.HomeRcmFragment;
import viet.dev.apps.autochangewallpaper.PhotoRcmFragment;
import viet.dev.apps.autochangewallpaper.PhotoSource;
import viet.dev.apps.autochangewallpaper.SelectPhotoFragment;
import viet.dev.apps.autochangewallpaper.testsupport.AlbumTestSupport;
import viet.dev.apps.autochangewallpaper.CacheEntry;
import viet.dev.apps.autochangewallpaper.JsonConfigBundle;
import viet.dev.apps.autochangewallpaper.DownloadFlickrFragment;
import viet.dev.apps.autochangewallpaper.FlickrDetailFragment;
import viet.dev.apps.autochangewallpaper.FlickrItemBinding;
import viet.dev.apps.autochangewallpaper.FlickrPhotoManager;
import viet.dev.apps.autochangewallpaper.FlickrStandInServer;
import viet.dev.apps.autochangewallpaper.HomeFragment;
import viet.dev.apps.autochangewallpaper.ImageViewHolder;
import viet.dev.apps.autochangewallpaper.PhotoItem;
import viet.dev.apps.autochangewallpaper.PreferenceStore;
import viet.dev.apps.autochangewallpaper.R;
import viet.dev.apps.autochangewallpaper.WallpaperRepository;
import viet.dev.apps.autochangewallpaper.activities.MainActivity;
import viet.dev.apps.autochangewallpaper.activities.SplashActivity;
import viet.dev.apps.autochangewallpaper.secrets.SecretUtils;
import viet.dev.apps.autochangewallpaper.testsupport.AdsTestSupport;

/**
 * The Flickr download screen and its detail pager, from the program's start, against the Flickr
 * stand-in over a folder of images this test makes.
 */
@RunWith(RobolectricTestRunner.class)
// A phone screen tall enough for the search rows above the grid.
@Config(qualifiers = "w360dp-h800dp")
public class FlickrScreensTest {
    private static final String KEY = "0123456789abcdef0123456789abcdef";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private FlickrStandInServer flickr;
    private String restBase;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        FlickrPhotoManager.clearInstance();
        AdConfigManager.getInstance().setAsPending = false;
        // Picasso learns its context from its provider, which Robolectric does not start.
        Field context = Class.forName("com.squareup.picasso.PicassoProvider").getDeclaredField("context");
        context.setAccessible(true);
        context.set(null, RuntimeEnvironment.getApplication());
        BillingClient.resetTestStore();
        // The purchase check signs in with the test's own values (AdsTestSupport).
        AdsTestSupport.installTestSecrets();
        AlbumTestSupport.reset();
        useDefaultSources("[]");
        File dir = tmp.newFolder("flickr");
        ImageIO.write(new BufferedImage(1100, 700, BufferedImage.TYPE_INT_RGB), "png", new File(dir, "big.png"));
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", new File(dir, "small.png"));
        flickr = new FlickrStandInServer(dir, KEY);
        for (int i = 0; i < 120; i++) {
            Files.copy(new File(dir, "big.png").toPath(), new File(dir, "sunset" + i + ".png").toPath());
            flickr.addPhoto("sunset" + i + ".png", "Sunset " + i, "alice", "skies");
        }
        for (int i = 0; i < 3; i++) {
            Files.copy(new File(dir, "big.png").toPath(), new File(dir, "forest" + i + ".png").toPath());
            flickr.addPhoto("forest" + i + ".png", "Forest " + i, "bob", "woods");
        }
        // Too small for a wallpaper: listed by the server, left out by the app.
        flickr.addPhoto("small.png", "Forest small", "bob", "woods");
        flickr.start();
        restBase = FlickrPhotoManager.restBaseUrl;
        FlickrPhotoManager.restBaseUrl = flickr.getRestUrl();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        flickr.stop();
        FlickrPhotoManager.restBaseUrl = restBase;
        AlbumTestSupport.close();
    }

    private static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            idle(50);
            pause(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The test's own value in place of the hidden default preset list (nothing is decoded). */
    private static void useDefaultSources(String json) throws ReflectiveOperationException {
        Field field = SecretUtils.class.getDeclaredField("cachedDefaultSources");
        field.setAccessible(true);
        field.set(SecretUtils.getInstance(), json);
    }

    private Fragment shown() {
        return main.getSupportFragmentManager().findFragmentById(R.id.mainFrameContent);
    }

    /** Starts the app with the given Flickr config (the key list and the preset sources). */
    private DownloadFlickrFragment startAndOpenFlickr(String keys, String presets) throws Exception {
        startWithFlickr(keys, presets);
        // The home photos tab shows the default photos here (no recommended source), so the
        // call its Flickr button makes is made directly.
        assertFalse(main.isFlickrDisabled());
        main.showFlickrDownload(true);
        idle(500);
        // The screen first syncs the Flickr cache behind the loading dialog.
        waitFor(() -> main.loadingDialog == null || !main.loadingDialog.isShowing());
        return (DownloadFlickrFragment) shown();
    }

    private void startWithFlickr(String keys, String presets) throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        idle(200);
        Intent next = shadowOf(splash).getNextStartedActivity();
        main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle(3000);
        assertTrue(shown() instanceof HomeFragment);
        // The Flickr part of a config update, as MainActivity.applyConfig runs it. The key page
        // has no key on it, so the manager takes the keys of the config list.
        JSONObject config = new JSONObject().put("ERC_LIST_API_FLICKR", keys)
                .put("ERC_KEY_GET_API_FLICKR", "api_key=\"")
                .put("ERC_URL_GET_API_FLICKR", flickr.baseUrl + "photos/nokey.html");
        if (presets != null) {
            config.put("ERC_RCM_FLICKR_JS_ARR", presets);
        }
        PreferenceStore.getInstance().putAll(FlickrPhotoManager.getInstance()
                .collectConfigChanges(new JsonConfigBundle(config), new ArrayList()));
    }

    /** Picks the type in the type popup, types the text and presses search. */
    private void search(DownloadFlickrFragment f, int type, String text) {
        pause(350);
        f.binding.btnSearchType.performClick();
        idle(100);
        assertTrue(f.typePopup.isShowing());
        f.typePopup.performItemClick(type);
        f.binding.edtSearch.setText(text);
        FlickrPhotoManager.getInstance().lastRequestTime = 0;
        pause(350);
        f.binding.btnSearch.performClick();
        waitFor(() -> !f.loading);
        idle(200);
    }

    private static ArrayList<PhotoItem> photos(DownloadFlickrFragment f) {
        ArrayList<PhotoItem> list = new ArrayList<>();
        for (int i = 0; i < f.imageAdapter.getItemCount(); i++) {
            PhotoItem item = (PhotoItem) f.imageAdapter.getItem(i);
            if (!item.isMarker) list.add(item);
        }
        return list;
    }

    private static int positionOf(DownloadFlickrFragment f, String name) {
        for (int i = 0; i < f.imageAdapter.getItemCount(); i++) {
            if (name.equals(((PhotoItem) f.imageAdapter.getItem(i)).photoName)) return i;
        }
        throw new AssertionError(name);
    }

    /** Scrolls the grid to the position and lets the window lay it out. */
    private static void scrollGrid(RecyclerView grid, int position) {
        grid.scrollToPosition(position);
        idle(100);
    }

    private static void tapItem(DownloadFlickrFragment f, int position) {
        scrollGrid(f.binding.rvPhotos, position);
        RecyclerView grid = f.binding.rvPhotos;
        RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(position);
        ((FlickrItemBinding) ((ImageViewHolder) holder).binding).image.performClick();
        idle(100);
    }

    private static ArrayList<String> texts(ArrayList<CacheEntry> entries) {
        ArrayList<String> list = new ArrayList<>();
        for (CacheEntry entry : entries) list.add(entry.text);
        return list;
    }

    @Test
    public void textSearchPagesAtTheEndAndHistoryReSearchesNewestFirst() throws Exception {
        useDefaultSources("[{\"type\":2,\"name\":\"Forest\"},{\"type\":2,\"name\":\"Gone\",\"hidden\":-1}]");
        DownloadFlickrFragment f = startAndOpenFlickr(KEY, null);
        // No text yet and no selection: Clear and the select bar are hidden.
        assertEquals(View.GONE, f.binding.btnClearText.getVisibility());
        assertEquals(View.GONE, f.binding.layoutSelectBar.getVisibility());
        // Without a config list the hidden default gives the preset sources; hidden -1 is left out.
        assertEquals(1, f.rcmAdapter.getCount());
        assertEquals("Forest", f.rcmAdapter.getItem(0).name);
        search(f, 2, "sunset");
        assertEquals("Text", f.binding.tvSearchType.getText().toString());
        assertEquals(main.getString(R.string.msg_hint_search_text), f.binding.edtSearch.getHint().toString());
        assertEquals(100, photos(f).size());

        // The end of the grid loads page 2, the last one.
        RecyclerView grid = f.binding.rvPhotos;
        scrollGrid(grid, f.imageAdapter.getItemCount() - 1);
        f.scrollListener.onScrollStateChanged(grid, RecyclerView.SCROLL_STATE_IDLE);
        waitFor(() -> !f.loading);
        idle(200);
        assertEquals(120, photos(f).size());
        assertTrue(FlickrPhotoManager.getInstance().isSourceExhausted());

        search(f, 2, "forest");
        assertEquals(3, photos(f).size());

        pause(350);
        f.binding.btnClearText.performClick();
        assertEquals("", f.binding.edtSearch.getText().toString());
        assertEquals(View.VISIBLE, f.binding.btnHistory.getVisibility());
        pause(350);
        f.binding.btnHistory.performClick();
        idle(100);
        assertTrue(f.historyPopup.isShowing());
        assertEquals("[forest, sunset]", texts(f.historyAdapter.items).toString());

        FlickrPhotoManager.getInstance().lastRequestTime = 0;
        f.historyPopup.performItemClick(1);
        waitFor(() -> !f.loading);
        idle(200);
        assertEquals(100, photos(f).size());
        assertEquals("[sunset, forest]", texts(FlickrPhotoManager.getInstance().getCacheForType(2)).toString());
    }

    @Test
    public void userNameIdAndGroupSearchesAndTheirNotFoundReplies() throws Exception {
        DownloadFlickrFragment f = startAndOpenFlickr(KEY, null);
        // No preset sources (config or hidden default): no preset button.
        assertFalse(f.binding.btnRcm.isShown());
        search(f, 1, "bob");
        assertEquals(main.getString(R.string.msg_hint_search_name), f.binding.edtSearch.getHint().toString());
        assertEquals(3, photos(f).size());
        assertEquals(flickr.nsidOf("bob"), FlickrPhotoManager.getInstance().getCurrentSource().id);

        search(f, 0, flickr.nsidOf("alice"));
        assertEquals(100, photos(f).size());
        assertEquals(2, FlickrPhotoManager.getInstance().getCurrentSource().pages);

        search(f, 3, flickr.groupIdOf("woods"));
        assertEquals(main.getString(R.string.msg_hint_search_id), f.binding.edtSearch.getHint().toString());
        assertEquals(3, photos(f).size());

        search(f, 1, "nobody");
        assertEquals(main.getString(R.string.msg_flickr_user_name_error), ShadowToast.getTextOfLatestToast());
        search(f, 0, "42@N00");
        assertEquals(main.getString(R.string.msg_flickr_id_error), ShadowToast.getTextOfLatestToast());
        search(f, 2, "nothing");
        assertEquals(main.getString(R.string.msg_flickr_no_photo), ShadowToast.getTextOfLatestToast());
        assertEquals(3, photos(f).size());
    }

    @Test
    public void selectModeCapsRefusesDownloadedAndDownloadsIntoFolderAndDatabase() throws Exception {
        DownloadFlickrFragment f = startAndOpenFlickr(KEY, null);
        File downloads = main.getDownloadDir();
        Files.write(new File(downloads, "sunset0.png").toPath(), new byte[]{1});
        search(f, 2, "sunset");

        // Select mode is a premium feature: a free user gets the limit dialog instead.
        pause(350);
        f.binding.btnSelectMode.performClick();
        idle(300);
        assertFalse(f.binding.btnSelectMode.isSelected());
        BillingClient.setTestPurchase("GPA.5555-6666");
        main.checkProductPurchase("product_premium");
        idle(1000);
        assertTrue(main.isPremium());

        pause(350);
        f.binding.btnSelectMode.performClick();
        idle(300);
        assertTrue(f.binding.btnSelectMode.isSelected());
        tapItem(f, positionOf(f, "sunset0.png"));
        assertEquals(main.getString(R.string.msg_already_dl), ShadowToast.getTextOfLatestToast());
        assertEquals(0, f.imageAdapter.getSelectedCount());

        for (int i = 1; i <= 50; i++) {
            tapItem(f, positionOf(f, "sunset" + i + ".png"));
        }
        assertEquals(50, f.imageAdapter.getSelectedCount());
        tapItem(f, positionOf(f, "sunset51.png"));
        assertEquals(50, f.imageAdapter.getSelectedCount());
        assertEquals(main.getString(R.string.msg_max_select_premium, 50), ShadowToast.getTextOfLatestToast());

        pause(350);
        f.binding.btnDownload.performClick();
        waitFor(() -> f.imageAdapter.getSelectedCount() == 0);
        for (int i = 1; i <= 50; i++) {
            assertEquals(new File(tmp.getRoot(), "flickr/big.png").length(), new File(downloads, "sunset" + i + ".png").length());
        }
        assertFalse(new File(downloads, "sunset51.png").exists());
        try (Cursor rows = WallpaperRepository.getDatabase().rawQuery("SELECT name, flickrId FROM tblFlickrDL", null)) {
            assertEquals(50, rows.getCount());
            rows.moveToFirst();
            assertEquals(flickr.nsidOf("alice"), rows.getString(1));
        }
        assertTrue(photos(f).get(1).downloaded);

        // The download ends select mode. Back with a selection only clears it; the next back
        // leaves the screen.
        assertFalse(f.binding.btnSelectMode.isSelected());
        pause(350);
        f.binding.btnSelectMode.performClick();
        idle(300);
        tapItem(f, positionOf(f, "sunset52.png"));
        assertEquals(1, f.imageAdapter.getSelectedCount());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(500);
        assertEquals(0, f.imageAdapter.getSelectedCount());
        assertTrue(shown() == f);
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(500);
        assertTrue(String.valueOf(shown()), shown() instanceof HomeFragment);
    }

    @Test
    public void serverErrorReplyShowsTheServerErrorAfterOneRetry() throws Exception {
        DownloadFlickrFragment f = startAndOpenFlickr("notakey", null);
        search(f, 2, "sunset");
        assertEquals(main.getString(R.string.msg_flickr_server_error), ShadowToast.getTextOfLatestToast());
        assertEquals(0, f.imageAdapter.getItemCount());
        assertEquals(2, flickr.requestCount);
    }

    @Test
    public void presetSourceOpensTheViewerWhichPagesDownloadsAndGoesBack() throws Exception {
        String presets = "[{\"type\":3,\"name\":\"Skies\",\"id\":\"" + flickr.groupIdOf("skies") + "\"}]";
        DownloadFlickrFragment f = startAndOpenFlickr(KEY, presets);
        // With no source yet the preset list opens by itself; its button folds it and opens it.
        assertTrue(f.binding.lvRcm.isShown());
        pause(350);
        f.binding.btnRcm.performClick();
        idle(1000);
        assertFalse(f.binding.lvRcm.isShown());
        pause(350);
        f.binding.btnRcm.performClick();
        idle(500);
        assertTrue(f.binding.lvRcm.isShown());
        f.binding.lvRcm.performItemClick(null, 0, 1);
        waitFor(() -> !f.loading);
        idle(1000);
        assertFalse(f.binding.lvRcm.isShown());
        assertEquals("Skies", f.binding.edtSearch.getText().toString());
        assertEquals("GroupId", f.binding.tvSearchType.getText().toString());
        assertEquals(100, photos(f).size());

        pause(350);
        tapItem(f, positionOf(f, "sunset2.png"));
        idle(500);
        FlickrDetailFragment d = (FlickrDetailFragment) shown();
        PhotoItem current = (PhotoItem) d.pagerAdapter.getItem(d.getCurrentPosition());
        assertEquals("sunset2.png", current.photoName);
        assertEquals("sunset2.png", d.infoBinding.tvTitle.getText().toString());
        d.pagerBinding.viewPager.setCurrentItem(d.getCurrentPosition() + 1, false);
        idle(200);
        assertEquals("sunset3.png", d.infoBinding.tvTitle.getText().toString());

        pause(350);
        d.actionBinding.btnDL.performClick();
        File saved = new File(main.getDownloadDir(), "sunset3.png");
        waitFor(saved::exists);
        // A downloaded photo offers no second download.
        waitFor(() -> d.actionBinding.vDL.getVisibility() == View.GONE);

        int count = d.pagerAdapter.getItemCount();
        d.pagerBinding.viewPager.setCurrentItem(count - 1, false);
        waitFor(() -> !d.saving);
        idle(200);
        assertTrue(d.pagerAdapter.getItemCount() > count);

        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(500);
        assertTrue(String.valueOf(shown()), shown() instanceof DownloadFlickrFragment);
        // The grid comes back with the pages the viewer loaded.
        waitFor(() -> photos((DownloadFlickrFragment) shown()).size() == 120);
    }

    /** Opens the viewer on the named photo of the grid. */
    private FlickrDetailFragment openViewer(DownloadFlickrFragment f, String name) {
        pause(350);
        tapItem(f, positionOf(f, name));
        idle(500);
        return (FlickrDetailFragment) shown();
    }

    private void addToFirstAlbum(FlickrDetailFragment d) {
        pause(350);
        d.actionBinding.btnAddToAlbum.performClick();
        idle(500);
        assertTrue(main.albumListDialog.isShowing());
        RecyclerView albums = main.albumListBinding.rvAlbums;
        albums.measure(0, 0);
        albums.layout(0, 0, 1080, 1000);
        pause(350);
        albums.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle(500);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY) // native BitmapFactory.decodeFile needs java.io opened to it
    public void viewerAddsThePhotoToAnAlbumSetsItAsWallpaperAndOpensTheCrop() throws Exception {
        WallpaperRepository.getInstance();
        Album album = new Album(false);
        album.title = "Trip";
        album.id = WallpaperRepository.LiveAlbumDao.insertAlbum(album);
        DownloadFlickrFragment f = startAndOpenFlickr(KEY, null);
        search(f, 1, "bob");
        FlickrDetailFragment d = openViewer(f, "forest1.png");

        // Add to album: the picker lists the stored album; the photo is saved and joins it once.
        addToFirstAlbum(d);
        waitFor(() -> WallpaperRepository.LivePhotoDao.existsInAlbum(album.id, "forest1.png", main.getDownloadDirPath()));
        assertTrue(new File(main.getDownloadDir(), "forest1.png").exists());
        waitFor(() -> !main.loadingDialog.isShowing());
        addToFirstAlbum(d);
        assertEquals(main.getString(R.string.msg_already_add_to_album), ShadowToast.getTextOfLatestToast());
        assertEquals(1, WallpaperRepository.LiveAlbumDao.getAlbum(album.id).numPhoto);

        // Set as: the home button of the options sets the home screen only.
        pause(350);
        d.actionBinding.btnSetAs.performClick();
        idle(300);
        assertTrue(d.dialog.isShowing());
        d.dialog.findViewById(R.id.btnHome).performClick();
        WallpaperManager wallpapers = WallpaperManager.getInstance(main);
        waitFor(() -> shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM) != null);
        assertNull(shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_LOCK));
        waitFor(() -> !main.loadingDialog.isShowing());

        // Edit: the crop choice opens the crop screen on this photo; its back returns to it.
        pause(350);
        d.actionBinding.btnSetAs.performClick();
        idle(300);
        d.dialog.findViewById(R.id.btnCrop).performClick();
        idle(1000);
        assertTrue(String.valueOf(shown()), shown() instanceof CropImageFragment);
        CropImageFragment crop = (CropImageFragment) shown();
        assertEquals("forest1.png", crop.photoName);
        pause(350);
        crop.binding.btnBack.performClick();
        idle(1000);
        FlickrDetailFragment back = (FlickrDetailFragment) shown();
        assertEquals("forest1.png", back.infoBinding.tvTitle.getText().toString());
    }

    @Test
    public void thePhotosTabTheAlbumEditorAndItsPickerOpenTheFlickrScreen() throws Exception {
        File dir = AlbumTestSupport.makeFolder("Pics", 2);
        AlbumTestSupport.storeAlbum("Trip", dir, 2);
        startWithFlickr(KEY, null);
        // A recommended photo source, as the store holds the config's list (its entries are read
        // under hidden keys), makes the photos tab show the recommended photos.
        PhotoSource source = new PhotoSource();
        source.id = 7;
        source.type = 1;
        source.name = "Nature";
        source.store = main.getPhotoStore();
        main.getPhotoStore().sources.add(source);
        main.getPhotoStore().setCurrentIndex(1);
        HomeRcmFragment rcm = (HomeRcmFragment) ((HomeFragment) shown()).getCurrentFragment();
        rcm.reload();
        idle(1000);
        PhotoRcmFragment photos = (PhotoRcmFragment) rcm.getChildFragmentManager().findFragmentById(R.id.frameLayout);
        AlbumTestSupport.click(photos.binding.btnFlickr);
        assertTrue(String.valueOf(shown()), shown() instanceof DownloadFlickrFragment);
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(1000);
        assertTrue(String.valueOf(shown()), shown() instanceof HomeFragment);

        // The album editor's add button offers Flickr, which opens the picker of downloaded
        // photos; the picker's Flickr button opens the Flickr screen.
        CreateAlbumDialog albumTab = AlbumTestSupport.openAlbumTab(main);
        AlbumTestSupport.click(AlbumTestSupport.itemView(albumTab.binding.recyclerView, 0).findViewById(R.id.coverImage));
        EditAlbumFragment2 editor = (EditAlbumFragment2) shown();
        AlbumTestSupport.click(editor.binding.btnAddPhoto);
        AlbumTestSupport.click(editor.optionsBinding.btnFlickr);
        SelectPhotoFragment picker = (SelectPhotoFragment) shown();
        AlbumTestSupport.click(picker.binding.flickrButton);
        assertTrue(String.valueOf(shown()), shown() instanceof DownloadFlickrFragment);
    }
}
