package viet.dev.apps.autochangewallpaper.setwall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static viet.dev.apps.autochangewallpaper.testsupport.AlbumTestSupport.*;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import viet.dev.apps.autochangewallpaper.AdConfigManager;
import viet.dev.apps.autochangewallpaper.Album;
import viet.dev.apps.autochangewallpaper.AlbumPhotosFragment;
import viet.dev.apps.autochangewallpaper.CropImageFragment;
import viet.dev.apps.autochangewallpaper.CropItem;
import viet.dev.apps.autochangewallpaper.DetailPhotoFragment;
import viet.dev.apps.autochangewallpaper.DownloadDetailFragment;
import viet.dev.apps.autochangewallpaper.EditAlbumFragment;
import viet.dev.apps.autochangewallpaper.EditAlbumFragment2;
import viet.dev.apps.autochangewallpaper.FolderFragment;
import viet.dev.apps.autochangewallpaper.HistoryEvent;
import viet.dev.apps.autochangewallpaper.HomeFragment;
import viet.dev.apps.autochangewallpaper.LiveWallpaperSettings;
import viet.dev.apps.autochangewallpaper.LocalAlbumPhotosFragment;
import viet.dev.apps.autochangewallpaper.PageResult;
import viet.dev.apps.autochangewallpaper.PhotoItem;
import viet.dev.apps.autochangewallpaper.PhotoItem2;
import viet.dev.apps.autochangewallpaper.PhotoSource;
import viet.dev.apps.autochangewallpaper.PreferenceStore;
import viet.dev.apps.autochangewallpaper.PremiumFragment;
import viet.dev.apps.autochangewallpaper.R;
import viet.dev.apps.autochangewallpaper.RemoteAlbumPhotosFragment;
import viet.dev.apps.autochangewallpaper.WallpaperChangeEvent;
import viet.dev.apps.autochangewallpaper.WallpaperRepository;
import viet.dev.apps.autochangewallpaper.activities.MainActivity;

/**
 * The detail screens, crop from the album editor, the download folder's cleanup and the wallpaper
 * history, from the launcher. Remote photos come from a loopback server.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailScreensTest {
    private HttpServer server;
    private final AtomicInteger requests = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        reset();
        AdConfigManager.getInstance().setAsPending = false;
        // Picasso learns its context from its provider, which Robolectric does not start.
        Field context = Class.forName("com.squareup.picasso.PicassoProvider").getDeclaredField("context");
        context.setAccessible(true);
        context.set(null, RuntimeEnvironment.getApplication());
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
        byte[] png = png();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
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
        close();
    }

    private static byte[] png() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, bytes);
        return bytes.toByteArray();
    }

    private static void write(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(png());
        }
    }

    /** Download rows as an earlier session left them, newest last. */
    private static void storeDownloads(int count) {
        WallpaperRepository.getInstance();
        for (int i = 0; i < count; i++) {
            PhotoItem photo = new PhotoItem();
            photo.photoName = "d" + i + ".png";
            WallpaperRepository.FlickrDownloadDao.insertDownload(photo, "1-1-2026");
        }
    }

    private static DetailPhotoFragment openDetail(MainActivity main) {
        main.openRecommendPhotos(0);
        await(() -> shown(main) instanceof DetailPhotoFragment
                && ((DetailPhotoFragment) shown(main)).pagerAdapter.getItemCount() > 0);
        return (DetailPhotoFragment) shown(main);
    }

    private static int photoCount(DetailPhotoFragment detail) {
        int count = 0;
        for (int i = 0; i < detail.pagerAdapter.getItemCount(); i++) {
            count += ((PhotoItem) detail.pagerAdapter.getItem(i)).isMarker ? 0 : 1;
        }
        return count;
    }

    private static void back(MainActivity main) {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(500);
    }

    public static class HistoryCatcher {
        public volatile HistoryEvent event;

        @Subscribe
        public void onEvent(HistoryEvent event) {
            this.event = event;
        }
    }

    @Test
    public void historyIsHandedToTheScreensWhenThePhotosLoad() {
        MainActivity main = startToHome();
        HistoryCatcher catcher = new HistoryCatcher();
        EventBus.getDefault().register(catcher);
        try {
            main.addHistory(4);
            main.addHistory(2);
            assertTrue(main.hasPendingHistory());
            main.startLoading("test");
            await(() -> catcher.event != null);
            assertEquals(2, catcher.event.position);
            assertEquals(catcher.event.time, (long) main.wallpaperHistory.entries.get(2));
        } finally {
            EventBus.getDefault().unregister(catcher);
        }
    }

    @Test
    public void detailPagesAndLoadsTheNextPageNearTheEnd() {
        storeDownloads(123);
        MainActivity main = startToHome();
        DetailPhotoFragment detail = openDetail(main);
        assertEquals(120, photoCount(detail));
        int last = detail.pagerAdapter.getItemCount() - 1;
        detail.pagerBinding.viewPager.setCurrentItem(last - 1);
        idle(100);
        assertEquals(((PhotoItem) detail.pagerAdapter.getItem(last - 1)).getLabel(),
                detail.headerBinding.tvTitle.getText().toString());
        await(() -> photoCount(detail) == 123);
        assertFalse(detail.loadingMore);
        // The oldest rows come last.
        assertEquals("d0.png", ((PhotoItem) detail.pagerAdapter.getItem(detail.pagerAdapter.getItemCount() - 1)).photoName);
    }

    @Test
    public void viewLargeShowsTheDownloadedFileAndCloseReturnsToTheDetail() throws Exception {
        storeDownloads(3);
        MainActivity main = startToHome();
        write(new File(main.getFilesDir(), "MyFolderDL/d1.png"));
        DetailPhotoFragment detail = openDetail(main);
        detail.pagerBinding.viewPager.setCurrentItem(1);
        idle(100);
        assertEquals(main.getString(R.string.btn_view_photo),
                ((TextView) detail.contentBinding.btnAddToAlbum.getChildAt(0)).getText().toString());
        click(detail.contentBinding.btnAddToAlbum);
        assertTrue(String.valueOf(shown(main)), shown(main) instanceof DownloadDetailFragment);
        PhotoItem shownPhoto = (PhotoItem) shown(main).getArguments().getSerializable(DownloadDetailFragment.EXTRA_PHOTO);
        assertEquals("d1.png", shownPhoto.photoName);
        assertEquals(new File(main.getFilesDir(), "MyFolderDL/d1.png"), main.findDownloadedFile(shownPhoto));
        click(shown(main).getView().findViewById(R.id.btnClose));
        await(() -> shown(main) instanceof DetailPhotoFragment
                && ((DetailPhotoFragment) shown(main)).pagerAdapter.getItemCount() > 0);
        assertEquals(1, ((DetailPhotoFragment) shown(main)).getCurrentPosition());
    }

    @Test
    public void downloadButtonSavesTheRemotePhotoIntoThePickedAlbum() throws Exception {
        File dir = makeFolder("Pics", 1);
        Album album = storeAlbum("Trip", dir, 1);
        MainActivity main = startToHome();
        // A recommended album of the config list, with its first page loaded.
        PhotoSource source = new PhotoSource();
        source.id = 7;
        source.type = 1;
        source.store = main.getPhotoStore();
        main.getPhotoStore().sources.add(source);
        main.getPhotoStore().setCurrentIndex(main.getPhotoStore().sources.size() - 1);
        PhotoItem photo = new PhotoItem();
        photo.photoId = "r";
        photo.photoName = "r.png";
        photo.url = "http://127.0.0.1:" + server.getAddress().getPort() + "/r.png";
        ArrayList<PhotoItem> page = new ArrayList<>();
        page.add(photo);
        main.getPhotoStore().putResult(7, new PageResult(page, null, null, true));

        DetailPhotoFragment detail = openDetail(main);
        assertEquals(View.VISIBLE, detail.contentBinding.vDL.getVisibility());
        click(detail.contentBinding.btnDL);
        await(() -> main.albumListDialog != null && main.albumListDialog.isShowing());
        click(itemView(main.albumListBinding.rvAlbums, 0));
        await(() -> WallpaperRepository.LivePhotoDao.existsInAlbum(album.id, "r.png", main.getDownloadDirPath()));
        await(() -> main.getString(R.string.msg_added_wallpaper_to_album).equals(ShadowToast.getTextOfLatestToast()));
        int fetched = requests.get();
        File file = new File(main.getFilesDir(), "MyFolderDL/r.png");
        assertTrue(file.exists());
        // The page now shows the downloaded file.
        assertEquals(file, detail.getItemImage(false, photo));
        assertTrue(WallpaperRepository.FlickrDownloadDao.getDownloadedNames().contains("r.png"));
        // Downloaded now: the button says so and fetches nothing.
        click(detail.contentBinding.btnDL);
        assertEquals(main.getString(R.string.msg_already_dl), ShadowToast.getTextOfLatestToast());
        assertEquals(fetched, requests.get());
    }

    @Test
    public void cleanupDeletesDownloadsTheDatabaseDoesNotName() throws Exception {
        // An install first made by version 20, from before the temp-file fix.
        PreferenceStore.getConfig().writeInt("version_code_first_install", 20);
        storeDownloads(1);
        File dl = new File(RuntimeEnvironment.getApplication().getFilesDir(), "MyFolderDL");
        write(new File(dl, "d0.png"));
        write(new File(dl, "stray.png"));
        startToHome();
        await(() -> !new File(dl, "stray.png").exists());
        assertTrue(new File(dl, "d0.png").exists());
        assertTrue(PreferenceStore.getConfig().getBoolean("is_fixed_err_tmp_file"));
    }

    private static EditAlbumFragment2 openEditor(MainActivity main) {
        click(itemView(openAlbumTab(main).binding.recyclerView, 0).findViewById(R.id.coverImage));
        EditAlbumFragment2 editor = (EditAlbumFragment2) shown(main);
        await(() -> editor.photoAdapter.getItemCount() >= 2);
        return editor;
    }

    private static int row(EditAlbumFragment editor, String fileName) {
        for (int i = 0; i < editor.photoAdapter.getItemCount(); i++) {
            PhotoItem2 item = (PhotoItem2) editor.photoAdapter.getItem(i);
            if (!item.isMarker() && fileName.equals(item.fileName)) {
                return i;
            }
        }
        throw new AssertionError("no row for " + fileName);
    }

    private static File photoFolder() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "Wide");
        write(new File(dir, "p0.png"));
        write(new File(dir, "p1.png"));
        return dir;
    }

    @Test
    public void albumDetailStartsNowOnTheShownPhotoAndGoesBack() throws Exception {
        grantMedia();
        File dir = photoFolder();
        Album album = storeAlbum("Wide", dir, 2);
        MainActivity main = startToHome();
        EditAlbumFragment2 editor = openEditor(main);
        click(itemView(editor.binding.recyclerView, row(editor, "p1.png")).findViewById(R.id.cropBadge));
        assertTrue(String.valueOf(shown(main)), shown(main) instanceof LocalAlbumPhotosFragment);
        LocalAlbumPhotosFragment detail = (LocalAlbumPhotosFragment) shown(main);
        await(() -> detail.pagerAdapter != null && detail.pagerAdapter.getItemCount() == 2);
        PhotoItem2 current = (PhotoItem2) detail.pagerAdapter.getItem(detail.getCurrentPosition());
        assertEquals("p1.png", current.fileName);
        await(() -> "p1".equals(detail.topBinding.nameText.getText().toString()));

        // Start now with the live wallpaper off: the system picker opens, the photo waits.
        click(detail.bottomBinding.nextButton);
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent picker = shadowOf(main).getNextStartedActivity();
        assertEquals("android.service.wallpaper.CHANGE_LIVE_WALLPAPER", picker.getAction());
        assertEquals(detail.getCurrentPosition(), detail.waitingPosition);
        // The wallpaper now runs: the waiting photo's album becomes the current one.
        main.setWallpaperActive(true);
        idle(500);
        assertEquals(-1, detail.waitingPosition);
        assertTrue(main.isCurrentAlbum(album.id));

        // Start now again: the shown photo goes straight to the running wallpaper.
        click(detail.bottomBinding.nextButton);
        assertTrue(detail.setAsWallpaperPending);
        assertEquals(new File(dir, "p1.png").getPath(), LiveWallpaperSettings.getInstance().getCurrentUrlLive());
        EventBus.getDefault().post(new WallpaperChangeEvent(true, false));
        idle(500);
        assertFalse(detail.setAsWallpaperPending);
        assertEquals(main.getString(R.string.msg_set_as_wp_success), ShadowToast.getTextOfLatestToast());

        back(main);
        assertTrue(String.valueOf(shown(main)), shown(main) instanceof EditAlbumFragment2);
        // The close button of a free user offers premium.
        click(itemView(((EditAlbumFragment2) shown(main)).binding.recyclerView, 0).findViewById(R.id.cropBadge));
        click(((LocalAlbumPhotosFragment) shown(main)).bottomBinding.closeButton);
        assertTrue(String.valueOf(shown(main)), shown(main) instanceof PremiumFragment);
    }

    private static CropImageFragment openCrop(MainActivity main, String fileName) {
        EditAlbumFragment editor = (EditAlbumFragment) shown(main);
        click(itemView(editor.binding.recyclerView, row(editor, fileName)).findViewById(R.id.orderBadge));
        assertTrue(String.valueOf(shown(main)), shown(main) instanceof CropImageFragment);
        CropImageFragment crop = (CropImageFragment) shown(main);
        await(() -> crop.binding.cropView.getCroppedData() != null);
        return crop;
    }

    private static void drag(View view, float fromX, float toX) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, toX, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, toX, 10, 0));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void cropFromTheAlbumEditorBacksResetsSavesAndClears() throws Exception {
        grantMedia();
        File dir = photoFolder();
        Album album = storeAlbum("Wide", dir, 2);
        MainActivity main = startToHome();
        openEditor(main);

        // Back leaves without saving.
        click(openCrop(main, "p0.png").binding.btnBack);
        assertTrue(String.valueOf(shown(main)), shown(main) instanceof EditAlbumFragment2);
        assertNull(WallpaperRepository.CropDataDao.loadAllCropData(main).byFolder.get(dir.getPath()));

        // Landscape: a drag moves the square to the left edge; reset centres it again.
        CropImageFragment crop = openCrop(main, "p0.png");
        click(crop.binding.btnLandscape);
        int centred = crop.binding.cropView.getCroppedData().left;
        assertTrue(centred > 0);
        drag(crop.binding.cropView, 500, 0);
        assertEquals(0, crop.binding.cropView.getCroppedData().left);
        click(crop.binding.btnReset);
        assertEquals(centred, crop.binding.cropView.getCroppedData().left);
        drag(crop.binding.cropView, 500, 0);
        click(crop.binding.btnSave);
        await(() -> shown(main) instanceof EditAlbumFragment2);
        CropItem saved = WallpaperRepository.CropDataDao.loadAllCropData(main).byFolder.get(dir.getPath()).get("p0.png");
        assertEquals(0, saved.landscape.left);
        assertTrue(saved.hasPortrait());
        // The wallpaper's next photo is the crop's file, in the app's files.
        assertEquals(new File(main.getFilesDir(), CropItem.cropFileName(dir.getPath(), "p0.png")).getPath(),
                WallpaperRepository.LivePhotoDao.getPhotoAt(album.id, 0).path);

        // The editor's menu clears the crop.
        EditAlbumFragment2 editor = (EditAlbumFragment2) shown(main);
        await(() -> ((PhotoItem2) editor.photoAdapter.getItem(row(editor, "p0.png"))).hasCropData());
        click(itemView(editor.binding.recyclerView, row(editor, "p0.png")).findViewById(R.id.menuButton));
        editor.cropDialog.dialog.getListView().performItemClick(null, 2, 2);
        await(() -> main.getString(R.string.msg_cleared_crop_data).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(WallpaperRepository.CropDataDao.loadAllCropData(main).byId.isEmpty());
        assertFalse(((PhotoItem2) editor.photoAdapter.getItem(row(editor, "p0.png"))).hasCropData());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void folderAlbumCropsAPhotoAndItsDetailGoesBackToTheFolder() throws Exception {
        grantMedia();
        File dir = photoFolder();
        WallpaperRepository.getInstance();
        Album stored = new Album(true);
        stored.title = dir.getPath();
        stored.id = WallpaperRepository.LiveAlbumDao.insertAlbumWithInt2(stored);
        MainActivity main = startToHome();
        HomeFragment home = (HomeFragment) shown(main);
        click(home.binding.tabFolder);
        FolderFragment folders = (FolderFragment) home.getCurrentFragment();
        await(() -> folders.adapter.getItemCount() > 0);
        click(itemView(folders.binding.recyclerView, 0).findViewById(R.id.coverImage));
        AlbumPhotosFragment album = (AlbumPhotosFragment) shown(main);
        await(() -> album.photoAdapter.getItemCount() >= 2);

        click(openCrop(main, "p1.png").binding.btnSave);
        await(() -> shown(main) instanceof AlbumPhotosFragment);
        CropItem saved = WallpaperRepository.CropDataDao.loadAllCropData(main).byFolder.get(dir.getPath()).get("p1.png");
        assertTrue(saved.isValid());

        AlbumPhotosFragment back = (AlbumPhotosFragment) shown(main);
        await(() -> back.photoAdapter.getItemCount() >= 2);
        click(itemView(back.binding.recyclerView, row(back, "p1.png")).findViewById(R.id.cropBadge));
        assertTrue(String.valueOf(shown(main)), shown(main) instanceof RemoteAlbumPhotosFragment);
        RemoteAlbumPhotosFragment detail = (RemoteAlbumPhotosFragment) shown(main);
        await(() -> detail.pagerAdapter != null && detail.pagerAdapter.getItemCount() == 2);
        assertEquals("p1.png", ((PhotoItem2) detail.pagerAdapter.getItem(detail.getCurrentPosition())).fileName);
        // Start now while the wallpaper runs another album: asked first, then this album shows it.
        main.setWallpaperActive(true);
        idle(500);
        assertFalse(main.isCurrentAlbum(stored.id));
        click(detail.bottomBinding.nextButton);
        assertTrue(main.choiceDialog.isShowing());
        click(main.choiceDialog.btnOk);
        assertTrue(main.isCurrentAlbum(stored.id));
        assertEquals(new File(main.getFilesDir(), CropItem.cropFileName(dir.getPath(), "p1.png")).getPath(),
                LiveWallpaperSettings.getInstance().getCurrentUrlLive());
        back(main);
        assertTrue(String.valueOf(shown(main)), shown(main) instanceof AlbumPhotosFragment);
    }
}
