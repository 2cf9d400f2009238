package viet.dev.apps.autochangewallpaper.albums;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static viet.dev.apps.autochangewallpaper.testsupport.AlbumTestSupport.*;

import android.database.Cursor;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;

import viet.dev.apps.autochangewallpaper.Album;
import viet.dev.apps.autochangewallpaper.AlbumActionMenu;
import viet.dev.apps.autochangewallpaper.AlbumFolder;
import viet.dev.apps.autochangewallpaper.ConfigKey;
import viet.dev.apps.autochangewallpaper.EditAlbumFragment2;
import viet.dev.apps.autochangewallpaper.LimitDialog;
import viet.dev.apps.autochangewallpaper.MediaItem;
import viet.dev.apps.autochangewallpaper.PhotoItem;
import viet.dev.apps.autochangewallpaper.PreferenceStore;
import viet.dev.apps.autochangewallpaper.R;
import viet.dev.apps.autochangewallpaper.SelectPhotoFragment;
import viet.dev.apps.autochangewallpaper.SelectPhotoFragment2;
import viet.dev.apps.autochangewallpaper.WallpaperRepository;
import viet.dev.apps.autochangewallpaper.activities.MainActivity;
import viet.dev.apps.autochangewallpaper.testsupport.AdsTestSupport;
import viet.dev.apps.autochangewallpaper.testsupport.SecretsTestSupport;

/**
 * Adding photos, from the launcher: the editor's options dialog, the downloaded-photo picker
 * (toggle, the next page, add, then the album at its last photo) and the device-folder picker
 * (folders, sort, reload, and select all for a free user).
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumPickerJobsTest {
    private HttpServer server;

    @Before
    public void setUp() {
        reset();
    }

    @After
    public void tearDown() {
        close();
        if (server != null) {
            server.stop(0);
        }
    }

    private static void useFlickrKey() {
        PreferenceStore.getInstance().putString(ConfigKey.ERC_KEY_GET_API_FLICKR.key, "api_key=\"");
    }

    private static EditAlbumFragment2 openEditor(MainActivity main) {
        click(itemView(openAlbumTab(main).binding.recyclerView, 0).findViewById(R.id.coverImage));
        return (EditAlbumFragment2) shown(main);
    }

    /** The adapter row of the folder at path, or of the photo named name. */
    private static int row(SelectPhotoFragment2 picker, String pathOrName) {
        for (int i = 0; i < picker.photoAdapter.getItemCount(); i++) {
            Object item = picker.photoAdapter.getItem(i);
            if (item instanceof AlbumFolder ? ((AlbumFolder) item).getPath().equals(pathOrName)
                    : item instanceof MediaItem && pathOrName.equals(((MediaItem) item).getPath())) {
                return i;
            }
        }
        return -1;
    }

    private static ArrayList<String> photoNames(SelectPhotoFragment2 picker) {
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < picker.photoAdapter.getItemCount(); i++) {
            Object item = picker.photoAdapter.getItem(i);
            if (item instanceof MediaItem && ((MediaItem) item).isSelectable()) {
                names.add(((MediaItem) item).getPath());
            }
        }
        return names;
    }

    private static int row(SelectPhotoFragment picker, String name) {
        for (int i = 0; i < picker.photoAdapter.getItemCount(); i++) {
            if (name.equals(((PhotoItem) picker.photoAdapter.getItem(i)).getName())) {
                return i;
            }
        }
        throw new AssertionError("no row for " + name);
    }

    private static void pickSort(AlbumActionMenu menu, int type) {
        click(((LinearLayout) menu.popupWindow.getContentView()).getChildAt(type));
    }

    @Test
    public void addPhotosOptionsCloseOrOpenTheLocalOrTheFlickrPicker() throws Exception {
        grantMedia();
        storeAlbum("Trip", makeFolder("Pics", 2), 2);
        useFlickrKey();
        MainActivity main = startToHome();
        EditAlbumFragment2 editor = openEditor(main);

        click(editor.binding.btnAddPhoto);
        assertTrue(editor.optionsDialog.isShowing());
        click(editor.optionsBinding.btnClose);
        assertFalse(editor.optionsDialog.isShowing());
        assertTrue(shown(main) == editor);

        click(editor.binding.btnAddPhoto);
        click(editor.optionsBinding.btnLocal);
        SelectPhotoFragment2 local = (SelectPhotoFragment2) shown(main);
        // Back at the top folder level returns to the album.
        click(local.binding.backButton);
        editor = (EditAlbumFragment2) shown(main);
        click(editor.binding.btnAddPhoto);
        click(editor.optionsBinding.btnFlickr);
        assertTrue(String.valueOf(shown(main)), shown(main) instanceof SelectPhotoFragment);
        click(((SelectPhotoFragment) shown(main)).binding.backButton);
        assertTrue(String.valueOf(shown(main)), shown(main) instanceof EditAlbumFragment2);
    }

    @Test
    public void downloadedPhotoPickerTogglesPagesInMoreAndAddsThenOpensTheAlbumAtItsLastPhoto() throws Exception {
        grantMedia();
        Album album = storeAlbum("Trip", makeFolder("Pics", 1), 30);
        // 125 photos downloaded earlier: a page holds 120, newest first.
        for (int i = 0; i < 125; i++) {
            PhotoItem photo = new PhotoItem();
            photo.photoName = "d" + i + ".png";
            photo.width = 1080;
            photo.height = 1920;
            WallpaperRepository.FlickrDownloadDao.insertDownload(photo, "2026-12-01");
        }
        useFlickrKey();
        MainActivity main = startToHome();
        EditAlbumFragment2 editor = openEditor(main);
        click(editor.binding.btnAddPhoto);
        click(editor.optionsBinding.btnFlickr);
        SelectPhotoFragment picker = (SelectPhotoFragment) shown(main);
        await(() -> picker.photoAdapter.getItemCount() > 0);
        RecyclerView grid = picker.binding.recyclerView;
        assertEquals(120, picker.photoAdapter.getItemCount());

        // A second tap takes a photo out again.
        for (String name : new String[]{"d124.png", "d123.png", "d123.png"}) {
            itemView(grid, row(picker, name)).findViewById(R.id.imageView).performClick();
            idle(100);
        }
        assertEquals(1, picker.photoAdapter.getSelectedCount());
        assertEquals(View.VISIBLE, picker.binding.selectionBar.getVisibility());

        // Scrolled to the end, the grid asks for the next page.
        int last = picker.photoAdapter.getItemCount() - 1;
        grid.scrollToPosition(last);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 2000);
        assertTrue(((GridLayoutManager) grid.getLayoutManager()).findLastVisibleItemPosition() >= last);
        picker.scrollListener.onScrollStateChanged(grid, RecyclerView.SCROLL_STATE_IDLE);
        await(() -> !picker.isLoading);
        itemView(grid, row(picker, "d0.png")).findViewById(R.id.imageView).performClick();
        idle(100);
        assertEquals(2, picker.photoAdapter.getSelectedCount());

        click(picker.binding.addButton);
        await(() -> shown(main) instanceof EditAlbumFragment2);
        assertEquals(32, WallpaperRepository.LiveAlbumDao.getAlbum(album.id).numPhoto);
        ArrayList<String> added = new ArrayList<>();
        try (Cursor cursor = WallpaperRepository.getDatabase().query("tblPhotoLiveWallpaper",
                new String[]{"fileName", "folderPath"}, "idAlbum=? AND other1>30",
                new String[]{String.valueOf(album.id)}, null, null, "other1 ASC")) {
            while (cursor.moveToNext()) {
                added.add(cursor.getString(0));
                assertEquals(main.getDownloadDirPath(), cursor.getString(1));
            }
        }
        assertTrue(added.toString(), added.size() == 2 && added.contains("d124.png") && added.contains("d0.png"));

        // The album opens scrolled to its last photo.
        EditAlbumFragment2 opened = (EditAlbumFragment2) shown(main);
        RecyclerView photos = opened.binding.recyclerView;
        photos.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        photos.layout(0, 0, 1080, 600);
        idle(200);
        photos.layout(0, 0, 1080, 600);
        GridLayoutManager layout = (GridLayoutManager) photos.getLayoutManager();
        assertEquals(opened.photoAdapter.getItemCount() - 1, layout.findLastVisibleItemPosition());
        assertTrue(layout.findFirstVisibleItemPosition() > 0);

        // Opened again, the picker will not take a photo the album already holds.
        click(opened.binding.btnAddPhoto);
        click(opened.optionsBinding.btnFlickr);
        SelectPhotoFragment again = (SelectPhotoFragment) shown(main);
        await(() -> again.photoAdapter.getItemCount() > 0);
        itemView(again.binding.recyclerView, row(again, "d124.png")).findViewById(R.id.imageView).performClick();
        idle(100);
        assertEquals(0, again.photoAdapter.getSelectedCount());
        assertEquals(main.getString(R.string.msg_already_selected), main.messageDialog.tvMessage.getText().toString());
    }

    @Test
    public void localPickerWalksFoldersSortsWithoutLosingTheFolderAndReloads() throws Exception {
        grantMedia();
        File pics = makeFolder("Pics", 3);
        File sub = makeFolder("Pics/Sub", 2);
        for (int i = 0; i < 17; i++) {
            makeFolder(String.format("A%02d", i), 1);
        }
        storeAlbum("Trip", pics, 0);
        // By name, Pics comes after 17 other folders.
        PreferenceStore.getInstance().putInt("type_sort", 1);
        MainActivity main = startToHome();
        EditAlbumFragment2 editor = openEditor(main);
        click(editor.binding.btnAddPhoto);
        SelectPhotoFragment2 picker = (SelectPhotoFragment2) shown(main);
        await(() -> row(picker, pics.getPath()) >= 0);
        assertEquals(17, row(picker, pics.getPath()));

        click(itemView(picker.binding.photoGrid, 17));
        assertEquals(pics.getPath(), picker.photoAdapter.currentPath);
        click(itemView(picker.binding.photoGrid, row(picker, sub.getPath())));
        assertEquals(sub.getPath(), picker.photoAdapter.currentPath);
        assertEquals(2, photoNames(picker).size());
        click(picker.binding.backButton);
        assertEquals(pics.getPath(), picker.photoAdapter.currentPath);

        // Name, descending: the reload comes back to the same folder in the new order.
        click(picker.binding.sortButton);
        pickSort(picker.sortMenu, 2);
        await(() -> !picker.busy);
        assertEquals(pics.getPath(), picker.photoAdapter.currentPath);
        assertEquals("[p2.png, p1.png, p0.png]", photoNames(picker).toString());
        assertEquals(2, main.getSortType());

        // Reload reads the storage again and starts at the top.
        makeFolder("Pics", 4);
        click(picker.binding.reloadButton);
        await(() -> !picker.busy && row(picker, pics.getPath()) >= 0);
        click(itemView(picker.binding.photoGrid, row(picker, pics.getPath())));
        assertEquals("[p3.png, p2.png, p1.png, p0.png]", photoNames(picker).toString());

        // Back: up one level, then out to the album.
        click(picker.binding.backButton);
        assertTrue(row(picker, pics.getPath()) >= 0);
        click(picker.binding.backButton);
        assertTrue(String.valueOf(shown(main)), shown(main) instanceof EditAlbumFragment2);
    }

    @Test
    public void selectAllPicksTheFirst200ForAFreeUserAfterTheRewardedAd() throws Exception {
        serveRewardAdConfig();
        grantMedia();
        File many = makeFolder("Many", 205);
        storeAlbum("Trip", many, 0);
        MainActivity main = startToHome();
        await(() -> PreferenceStore.getInstance().getLong("db_config_ver") == 5);
        EditAlbumFragment2 editor = openEditor(main);
        click(editor.binding.btnAddPhoto);
        SelectPhotoFragment2 picker = (SelectPhotoFragment2) shown(main);
        await(() -> row(picker, many.getPath()) >= 0);
        click(itemView(picker.binding.photoGrid, row(picker, many.getPath())));

        click(picker.binding.selectAllButton);
        LimitDialog limit = (LimitDialog) ShadowDialog.getLatestDialog();
        assertTrue(limit.isShowing());
        click(limit.findViewById(R.id.btnWatchAd));
        AdsTestSupport.idle();
        idle(500);
        assertEquals(200, picker.selectedCount);
        int selected = 0;
        for (int i = 0; i < picker.photoAdapter.getItemCount(); i++) {
            Object item = picker.photoAdapter.getItem(i);
            if (item instanceof MediaItem && ((MediaItem) item).isSelected()) {
                selected++;
            }
        }
        assertEquals(200, selected);
    }

    /** A config on this machine with a rewarded ad, which the start downloads. */
    private void serveRewardAdConfig() throws Exception {
        AdsTestSupport.resetSingletons();
        server = SecretsTestSupport.serveConfig(() -> "{\"ERC_CONFIG_VERSION_DOUBLE\":\"5\",\"ERC_TMP_DIS_BOOL\":\"false\","
                + "\"ERC_LIST_REWARD_AD_JS_ARR\":\"[{\\\"id\\\":\\\"ca-app-pub-1/r\\\"}]\"}");
    }
}
