package viet.dev.apps.autochangewallpaper.albums;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static viet.dev.apps.autochangewallpaper.testsupport.AlbumTestSupport.*;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import viet.dev.apps.autochangewallpaper.Album;
import viet.dev.apps.autochangewallpaper.AlbumActionMenu;
import viet.dev.apps.autochangewallpaper.AlbumFolder;
import viet.dev.apps.autochangewallpaper.AlbumPhotosFragment;
import viet.dev.apps.autochangewallpaper.EditAlbumFragment2;
import viet.dev.apps.autochangewallpaper.FolderFragment;
import viet.dev.apps.autochangewallpaper.HomeFragment;
import viet.dev.apps.autochangewallpaper.MediaItem;
import viet.dev.apps.autochangewallpaper.PermissionRationaleDialog;
import viet.dev.apps.autochangewallpaper.PhotoItem2;
import viet.dev.apps.autochangewallpaper.R;
import viet.dev.apps.autochangewallpaper.SelectFolderFragment;
import viet.dev.apps.autochangewallpaper.WallpaperRepository;
import viet.dev.apps.autochangewallpaper.WallpaperUtils;
import viet.dev.apps.autochangewallpaper.activities.MainActivity;

/**
 * The folder tab's jobs, from the launcher: walking, sorting and reloading the folders of
 * SelectFolderFragment, the media permission asked once at start and on its banner, and a
 * one-folder album's reload, sort and permission banner.
 */
@RunWith(RobolectricTestRunner.class)
public class FolderAlbumJobsTest {
    @Before
    public void setUp() {
        reset();
    }

    @After
    public void tearDown() {
        close();
    }

    private static int row(SelectFolderFragment select, String path) {
        for (int i = 0; i < select.adapter.getItemCount(); i++) {
            Object item = select.adapter.getItem(i);
            if (item instanceof AlbumFolder && ((AlbumFolder) item).getPath().equals(path)) {
                return i;
            }
        }
        return -1;
    }

    private static ArrayList<String> photoNames(SelectFolderFragment select) {
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < select.adapter.getItemCount(); i++) {
            Object item = select.adapter.getItem(i);
            if (item instanceof MediaItem && !(item instanceof AlbumFolder)) {
                names.add(((MediaItem) item).getPath());
            }
        }
        return names;
    }

    private static ArrayList<String> photoNames(AlbumPhotosFragment album) {
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < album.photoAdapter.getItemCount(); i++) {
            PhotoItem2 item = (PhotoItem2) album.photoAdapter.getItem(i);
            if (!item.isMarker()) {
                names.add(item.fileName);
            }
        }
        return names;
    }

    private static void pickSort(AlbumActionMenu menu, int type) {
        click(((LinearLayout) menu.popupWindow.getContentView()).getChildAt(type));
    }

    /** Plays the user's full grant of the last permission request. */
    private static void grantLastRequest(MainActivity main) {
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(Arrays.asList(WallpaperUtils.getRequiredPermissions()), Arrays.asList(request.requestedPermissions));
        grantMedia();
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        idle(500);
    }

    private static SelectFolderFragment openSelectFolder(MainActivity main) {
        HomeFragment home = (HomeFragment) shown(main);
        click(home.binding.tabFolder);
        click(((FolderFragment) home.getCurrentFragment()).binding.createAlbumButton);
        return (SelectFolderFragment) shown(main);
    }

    @Test
    public void homeAsksForTheMediaPermissionAtStartAndTheGrantListsTheDeviceFolders() throws Exception {
        File pics = makeFolder("Pics", 3);
        // Nothing granted yet: the home screen asks for the media permission.
        MainActivity main = startToHome();
        grantLastRequest(main);
        SelectFolderFragment select = openSelectFolder(main);
        await(() -> row(select, pics.getPath()) >= 0);
    }

    /** The next activity started with this action, passing over the others started before it. */
    private static Intent nextStarted(MainActivity main, String action) {
        Intent intent;
        do {
            intent = shadowOf(main).getNextStartedActivity();
        } while (!action.equals(intent.getAction()));
        return intent;
    }

    @Test
    public void homeAsksOnceAndAfterADenialTheAlbumsStartButtonAsks() throws Exception {
        storeAlbum("Trip", makeFolder("Pics", 2), 2);
        MainActivity main = startToHome();
        // The user denies the home screen's request in the system's dialog.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        int[] denied = new int[asked.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        shadowOf(main).receiveResult(nextStarted(main, PackageManager.ACTION_REQUEST_PERMISSIONS), Activity.RESULT_OK,
                new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked.requestedPermissions)
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", denied));
        idle(500);
        // The denial's message leads to the app settings, and the user comes back.
        main.messageDialog.dismiss();
        idle(200);
        shadowOf(main).receiveResult(nextStarted(main, android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS),
                Activity.RESULT_CANCELED, null);
        // Into an album and back: home neither asks again nor repeats the message.
        click(itemView(openAlbumTab(main).binding.recyclerView, 0).findViewById(R.id.coverImage));
        click(((EditAlbumFragment2) shown(main)).binding.btnBack);
        assertTrue(String.valueOf(shown(main)), shown(main) instanceof HomeFragment);
        assertSame(asked, shadowOf(main).getLastRequestedPermission());
        assertFalse(main.messageDialog.isShowing());

        click(itemView(openAlbumTab(main).binding.recyclerView, 0).findViewById(R.id.startButton));
        assertNotSame(asked, shadowOf(main).getLastRequestedPermission());
        shadowOf(main).clearNextStartedActivities();
        grantLastRequest(main);
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals("android.service.wallpaper.CHANGE_LIVE_WALLPAPER", shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void aGrantOnTheFolderChoosersBannerEndsInItsList() throws Exception {
        // Only the user's chosen photos: the chooser shows its banner.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
        File pics = makeFolder("Pics", 3);
        MainActivity main = startToHome();
        SelectFolderFragment select = openSelectFolder(main);
        await(() -> row(select, pics.getPath()) >= 0);
        click(select.binding.permissionLayout.getRoot());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnSelectMore));
        grantLastRequest(main);
        await(() -> !select.sorting && row(select, pics.getPath()) >= 0);
        assertEquals(View.GONE, select.binding.progressLayout.getVisibility());
        assertEquals(View.GONE, select.binding.permissionLayout.getRoot().getVisibility());
    }

    @Test
    public void selectFolderWalksFoldersSortsWithoutLosingTheFolderAndReloads() throws Exception {
        grantMedia();
        File pics = makeFolder("Pics", 3);
        File sub = makeFolder("Pics/Sub", 1);
        MainActivity main = startToHome();
        SelectFolderFragment select = openSelectFolder(main);
        await(() -> row(select, pics.getPath()) >= 0);

        click(itemView(select.binding.recyclerView, row(select, pics.getPath())));
        click(itemView(select.binding.recyclerView, row(select, sub.getPath())));
        assertEquals(sub.getPath(), select.adapter.getCurrentFolder().getPath());
        click(select.binding.backButton);
        assertEquals(pics.getPath(), select.adapter.getCurrentFolder().getPath());

        // Name, descending: the reload comes back to the same folder in the new order.
        click(select.binding.sortButton);
        pickSort(select.sortMenu, 2);
        await(() -> !select.sorting);
        assertEquals(pics.getPath(), select.adapter.getCurrentFolder().getPath());
        assertEquals("[p2.png, p1.png, p0.png]", photoNames(select).toString());

        // Reload reads the storage again and starts at the top.
        makeFolder("Pics", 4);
        click(select.binding.refreshButton);
        await(() -> !select.sorting && row(select, pics.getPath()) >= 0);
        click(itemView(select.binding.recyclerView, row(select, pics.getPath())));
        assertEquals("[p3.png, p2.png, p1.png, p0.png]", photoNames(select).toString());

        click(select.binding.backButton);
        assertTrue(row(select, pics.getPath()) >= 0);
        click(select.binding.backButton);
        assertTrue(String.valueOf(shown(main)), shown(main) instanceof HomeFragment);
    }

    @Test
    public void folderAlbumSortsReloadsAndAsksForTheMediaPermissionFromItsBanner() throws Exception {
        grantMedia();
        File pics = makeFolder("Pics", 3);
        WallpaperRepository.getInstance();
        Album stored = new Album(true);
        stored.title = pics.getPath();
        stored.urlCover = new File(pics, "p0.png").getPath();
        stored.id = WallpaperRepository.LiveAlbumDao.insertAlbumWithInt2(stored);
        MainActivity main = startToHome();
        HomeFragment home = (HomeFragment) shown(main);
        click(home.binding.tabFolder);
        FolderFragment folders = (FolderFragment) home.getCurrentFragment();
        await(() -> folders.adapter.getItemCount() > 0);
        // The user took the media permission back in the system settings meanwhile.
        shadowOf(main.getApplication()).denyPermissions(WallpaperUtils.getRequiredPermissions());
        click(itemView(folders.binding.recyclerView, 0).findViewById(R.id.coverImage));
        AlbumPhotosFragment album = (AlbumPhotosFragment) shown(main);
        await(() -> photoNames(album).size() == 3);

        // Without the media permission the banner asks for it; a full grant hides it.
        View banner = album.binding.permissionAlert.getRoot();
        assertEquals(View.VISIBLE, banner.getVisibility());
        click(banner);
        PermissionRationaleDialog rationale = (PermissionRationaleDialog) ShadowDialog.getLatestDialog();
        click(rationale.findViewById(R.id.btnSelectMore));
        grantLastRequest(main);
        await(() -> photoNames(album).size() == 3);
        assertEquals(View.GONE, banner.getVisibility());

        // Name, descending, kept on the album row.
        click(album.binding.menuButton);
        pickSort(album.actionMenu, 2);
        await(() -> "[p2.png, p1.png, p0.png]".equals(photoNames(album).toString()));
        assertEquals(2, WallpaperRepository.LiveAlbumDao.getAlbum(stored.id).int2Value);

        makeFolder("Pics", 4);
        click(album.binding.reloadButton);
        await(() -> photoNames(album).size() == 4);
        assertEquals("[p3.png, p2.png, p1.png, p0.png]", photoNames(album).toString());
    }
}
