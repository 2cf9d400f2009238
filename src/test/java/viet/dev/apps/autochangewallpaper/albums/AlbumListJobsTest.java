package viet.dev.apps.autochangewallpaper.albums;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static viet.dev.apps.autochangewallpaper.testsupport.AlbumTestSupport.*;

import android.app.Dialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import viet.dev.apps.autochangewallpaper.Album;
import viet.dev.apps.autochangewallpaper.AlbumFolder;
import viet.dev.apps.autochangewallpaper.AlbumPhotosFragment;
import viet.dev.apps.autochangewallpaper.CreateAlbumDialog;
import viet.dev.apps.autochangewallpaper.EditAlbumFragment2;
import viet.dev.apps.autochangewallpaper.FolderFragment;
import viet.dev.apps.autochangewallpaper.HomeFragment;
import viet.dev.apps.autochangewallpaper.LimitDialog;
import viet.dev.apps.autochangewallpaper.MediaItem;
import viet.dev.apps.autochangewallpaper.PhotoItem2;
import viet.dev.apps.autochangewallpaper.PreferenceStore;
import viet.dev.apps.autochangewallpaper.R;
import viet.dev.apps.autochangewallpaper.RefreshEvent;
import viet.dev.apps.autochangewallpaper.ScheduleItem;
import viet.dev.apps.autochangewallpaper.SelectFolderFragment;
import viet.dev.apps.autochangewallpaper.SelectPhotoFragment2;
import viet.dev.apps.autochangewallpaper.WallpaperChangeEvent;
import viet.dev.apps.autochangewallpaper.WallpaperRepository;
import viet.dev.apps.autochangewallpaper.WallpaperServiceEvent;
import viet.dev.apps.autochangewallpaper.activities.MainActivity;

/**
 * The album and folder tabs' jobs, from the launcher: create an album (and the free user's limit),
 * add photos from a device folder, delete, start and switch the running album, its next wallpaper,
 * the list's place across the editor, and make a folder album.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumListJobsTest {

    private int refreshes;

    @Subscribe
    public void onEvent(RefreshEvent event) {
        refreshes++;
    }

    @Before
    public void setUp() {
        reset();
    }

    private static void schedule(long albumId) {
        ScheduleItem item = new ScheduleItem();
        item.albumId = (int) albumId;
        item.active = true;
        item.initDefaults();
        WallpaperRepository.getDatabase().insert("tblSchedule", null, WallpaperRepository.ScheduleDao.toContentValues(item));
    }

    private static long schedules(long albumId) {
        return DatabaseUtils.queryNumEntries(WallpaperRepository.getDatabase(), "tblSchedule", "albumId=?",
                new String[]{String.valueOf(albumId)});
    }

    @After
    public void tearDown() {
        close();
    }

    @Test
    public void createAlbumThroughNameDialogThenLimitForFreeUser() {
        MainActivity main = startToHome();
        CreateAlbumDialog albums = openAlbumTab(main);
        assertEquals(0, albums.adapter.getItemCount());

        click(albums.binding.createAlbumButton);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView name = albums.binding2.nameInput;
        assertEquals("Album 1", name.getText().toString());
        // An empty name keeps the dialog open.
        name.setText("");
        click(albums.binding2.okButton);
        assertTrue(dialog.isShowing());
        name.setText("Trip");
        click(albums.binding2.okButton);

        assertTrue(String.valueOf(shown(main)), shown(main) instanceof EditAlbumFragment2);
        assertEquals(1, WallpaperRepository.LiveAlbumDao.loadAlbums(-1).albums.size());
        assertEquals("Trip", main.getLocalAlbums().get(0).title);

        // Back to the album list: the free user now gets the limit dialog, not the name dialog.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(1000);
        albums = openAlbumTab(main);
        assertEquals(1, albums.adapter.getItemCount());
        click(albums.binding.createAlbumButton);
        assertTrue(String.valueOf(ShadowDialog.getLatestDialog()), ShadowDialog.getLatestDialog() instanceof LimitDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void openAlbumAndAddPhotosFromADeviceFolder() throws Exception {
        grantMedia();
        makeFolder("Pics", 3);
        Album stored = new Album(false);
        stored.title = "Trip";
        WallpaperRepository.getInstance();
        stored.id = WallpaperRepository.LiveAlbumDao.insertAlbum(stored);
        MainActivity main = startToHome();
        CreateAlbumDialog albums = openAlbumTab(main);
        assertEquals(1, albums.adapter.getItemCount());

        // Without a Flickr key, add goes straight to the local picker, which shows the folders.
        click(itemView(albums.binding.recyclerView, 0).findViewById(R.id.coverImage));
        EditAlbumFragment2 editor = (EditAlbumFragment2) shown(main);
        click(editor.binding.btnAddPhoto);
        SelectPhotoFragment2 picker = (SelectPhotoFragment2) shown(main);
        await(() -> picker.photoAdapter.getItemCount() > 0);

        int folder = -1;
        for (int i = 0; i < picker.photoAdapter.getItemCount(); i++) {
            Object item = picker.photoAdapter.getItem(i);
            if (item instanceof AlbumFolder && ((AlbumFolder) item).getPath().endsWith("/Pics")) {
                folder = i;
            }
        }
        click(itemView(picker.binding.photoGrid, folder));
        // Select all is capped for a free user: it asks through the limit dialog first.
        click(picker.binding.selectAllButton);
        assertTrue(ShadowDialog.getLatestDialog() instanceof LimitDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().cancel();
        idle(200);
        assertEquals(0, picker.selectedCount);
        // Select two of the three photos; a second tap on one deselects it again.
        int[] photos = new int[3];
        int n = 0;
        for (int i = 0; i < picker.photoAdapter.getItemCount() && n < 3; i++) {
            Object item = picker.photoAdapter.getItem(i);
            if (item instanceof MediaItem && ((MediaItem) item).isSelectable()) {
                photos[n++] = i;
            }
        }
        assertEquals(3, n);
        for (int p : new int[]{photos[0], photos[1], photos[2], photos[2]}) {
            itemView(picker.binding.photoGrid, p).findViewById(R.id.thumbnail).performClick();
            idle(100);
        }
        assertEquals(2, picker.selectedCount);
        String firstPick = ((MediaItem) picker.photoAdapter.getItem(photos[0])).getPath();
        click(picker.binding.actionsButton);
        await(() -> shown(main) instanceof EditAlbumFragment2);

        Album saved = WallpaperRepository.LiveAlbumDao.getAlbum(stored.id);
        assertEquals(2, saved.numPhoto);
        assertTrue(saved.urlCover, saved.urlCover.endsWith("/Pics/" + firstPick));
        EditAlbumFragment2 reopened = (EditAlbumFragment2) shown(main);
        int shownPhotos = 0;
        for (int i = 0; i < reopened.photoAdapter.getItemCount(); i++) {
            if (!((PhotoItem2) reopened.photoAdapter.getItem(i)).isMarker()) {
                shownPhotos++;
            }
        }
        assertEquals(2, shownPhotos);
    }

    @Test
    public void deleteAlbumAfterConfirmAlsoStopsTheRunningOneAndDropsItsSchedules() throws Exception {
        grantMedia();
        File dir = makeFolder("Pics", 2);
        Album kept = storeAlbum("Kept", dir, 2);
        Album gone = storeAlbum("Gone", dir, 2);
        PreferenceStore.getInstance().putLong("current_id_album_live", gone.id);
        schedule(kept.id);
        schedule(gone.id);
        MainActivity main = startToHome();
        CreateAlbumDialog albums = openAlbumTab(main);
        assertEquals(2, albums.adapter.getItemCount());
        assertEquals(gone.id, ((Album) albums.adapter.getItem(0)).id);

        // Cancel keeps the album; OK deletes it with its photos.
        click(itemView(albums.binding.recyclerView, 0).findViewById(R.id.actionButton));
        click(main.choiceDialog.btnCancel);
        assertEquals(2, WallpaperRepository.LiveAlbumDao.loadAlbums(-1).albums.size());
        click(itemView(albums.binding.recyclerView, 0).findViewById(R.id.actionButton));
        click(main.choiceDialog.btnOk);

        assertEquals(1, albums.adapter.getItemCount());
        assertEquals(kept.id, WallpaperRepository.LiveAlbumDao.loadAlbums(-1).albums.get(0).id);
        assertEquals(0, DatabaseUtils.queryNumEntries(WallpaperRepository.getDatabase(), "tblPhotoLiveWallpaper",
                "idAlbum=?", new String[]{String.valueOf(gone.id)}));
        assertEquals(1, main.getLocalAlbums().size());
        assertTrue(!main.isCurrentAlbum(gone.id));
        // Its schedules go with it, so none switches the wallpaper to a missing album.
        assertEquals(0, schedules(gone.id));
        assertEquals(1, schedules(kept.id));
    }

    @Test
    public void startAlbumOpensThePickerThenStartSwitchesTheRunningAlbum() throws Exception {
        grantMedia();
        File dir = makeFolder("Pics", 2);
        Album first = storeAlbum("First", dir, 2);
        Album second = storeAlbum("Second", dir, 2);
        MainActivity main = startToHome();
        CreateAlbumDialog albums = openAlbumTab(main);
        int row = ((Album) albums.adapter.getItem(0)).id == first.id ? 0 : 1;

        // With the live wallpaper off, start opens the system picker; once the service runs, the
        // picked album becomes the running one.
        click(itemView(albums.binding.recyclerView, row).findViewById(R.id.startButton));
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent picker = shadowOf(main).getNextStartedActivity();
        assertEquals("android.service.wallpaper.CHANGE_LIVE_WALLPAPER", picker.getAction());
        assertTrue(!main.isCurrentAlbum(first.id));
        // The service, once chosen, reports that it runs and shows its first photo.
        EventBus.getDefault().post(new WallpaperServiceEvent(true, false));
        EventBus.getDefault().post(new WallpaperChangeEvent(true, true));
        idle(2500);
        assertTrue(main.isCurrentAlbum(first.id));

        // With it running, start on another album makes that one the running album at the top.
        albums = openAlbumTab(main);
        int other = ((Album) albums.adapter.getItem(0)).id == second.id ? 0 : 1;
        click(itemView(albums.binding.recyclerView, other).findViewById(R.id.startButton));
        assertTrue(main.isCurrentAlbum(second.id));
        assertEquals(second.id, ((Album) albums.adapter.getItem(0)).id);
        android.view.View top = itemView(albums.binding.recyclerView, 0);
        assertEquals(android.view.View.VISIBLE, top.findViewById(R.id.activeButton).getVisibility());
    }

    @Test
    public void folderTabMakesAFolderAlbumFromTheFolderOnScreen() throws Exception {
        grantMedia();
        File dir = makeFolder("Pics", 2);
        MainActivity main = startToHome();
        HomeFragment home = (HomeFragment) shown(main);
        click(home.binding.tabFolder);
        FolderFragment folders = (FolderFragment) home.getCurrentFragment();

        click(folders.binding.createAlbumButton);
        SelectFolderFragment select = (SelectFolderFragment) shown(main);
        await(() -> select.adapter.getItemCount() > 0);
        int row = -1;
        for (int i = 0; i < select.adapter.getItemCount(); i++) {
            Object item = select.adapter.getItem(i);
            if (item instanceof AlbumFolder && ((AlbumFolder) item).getPath().equals(dir.getPath())) {
                row = i;
            }
        }
        click(itemView(select.binding.recyclerView, row));
        AlbumFolder current = select.adapter.getCurrentFolder();
        assertEquals(dir.getPath(), current.getPath());
        click(select.binding.applyButton);

        assertTrue(String.valueOf(shown(main)), shown(main) instanceof AlbumPhotosFragment);
        Album saved = WallpaperRepository.LiveAlbumDao.loadAlbums(-1).specialAlbums.get(0);
        assertEquals(dir.getPath(), saved.title);
        // The folder's first photo, in the order shown, is the cover.
        assertEquals(current.getItems().get(0).getFilePath(dir.getPath()), saved.urlCover);
        assertEquals(saved.id, main.getRemoteAlbums().get(0).id);
    }

    @Test
    public void nextOnTheRunningAlbumAsksTheWallpaperForItsNextPhoto() throws Exception {
        grantMedia();
        Album running = storeAlbum("Run", makeFolder("Pics", 2), 2);
        PreferenceStore.getInstance().putLong("current_id_album_live", running.id);
        MainActivity main = startToHome();
        EventBus.getDefault().post(new WallpaperServiceEvent(true, false));
        idle(500);
        CreateAlbumDialog albums = openAlbumTab(main);
        android.view.View next = itemView(albums.binding.recyclerView, 0).findViewById(R.id.activeButton);
        assertEquals(android.view.View.VISIBLE, next.getVisibility());

        EventBus.getDefault().register(this);
        try {
            click(next);
            assertEquals(1, refreshes);
            // The wallpaper answers once its next photo shows.
            EventBus.getDefault().post(new WallpaperChangeEvent(true, true));
            idle(500);
            assertEquals(main.getString(R.string.msg_set_as_wp_success), ShadowToast.getTextOfLatestToast());
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void nextOnAnEmptyRunningAlbumSaysSoThenOpensIt() {
        grantMedia();
        WallpaperRepository.getInstance();
        Album empty = new Album(false);
        empty.title = "Empty";
        empty.id = WallpaperRepository.LiveAlbumDao.insertAlbum(empty);
        PreferenceStore.getInstance().putLong("current_id_album_live", empty.id);
        MainActivity main = startToHome();
        EventBus.getDefault().post(new WallpaperServiceEvent(true, false));
        idle(500);
        click(itemView(openAlbumTab(main).binding.recyclerView, 0).findViewById(R.id.activeButton));
        assertTrue(main.messageDialog.isShowing());
        main.messageDialog.dismiss();
        idle(500);
        assertEquals(empty.id, ((EditAlbumFragment2) shown(main)).album.id);
    }

    @Test
    public void backFromTheEditorReturnsToTheListWhereItWas() throws Exception {
        grantMedia();
        File dir = makeFolder("Pics", 1);
        for (int i = 0; i < 12; i++) {
            storeAlbum("A" + i, dir, 1);
        }
        MainActivity main = startToHome();
        RecyclerView list = openAlbumTab(main).binding.recyclerView;
        ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(6, 0);
        idle(200);
        assertEquals(6, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
        click(list.findViewHolderForAdapterPosition(6).itemView.findViewById(R.id.coverImage));
        EditAlbumFragment2 editor = (EditAlbumFragment2) shown(main);
        assertEquals("A5", editor.album.title);

        click(editor.binding.btnBack);
        HomeFragment home = (HomeFragment) shown(main);
        assertEquals(1, home.currentTab);
        list = ((CreateAlbumDialog) home.getCurrentFragment()).binding.recyclerView;
        idle(200);
        assertEquals(6, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
    }
}
