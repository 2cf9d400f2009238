package viet.dev.apps.autochangewallpaper.albums;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static viet.dev.apps.autochangewallpaper.testsupport.AlbumTestSupport.*;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import viet.dev.apps.autochangewallpaper.Album;
import viet.dev.apps.autochangewallpaper.CropImageFragment;
import viet.dev.apps.autochangewallpaper.CropItem;
import viet.dev.apps.autochangewallpaper.CropRegion;
import viet.dev.apps.autochangewallpaper.EditAlbumFragment2;
import viet.dev.apps.autochangewallpaper.LiveWallpaperSettings;
import viet.dev.apps.autochangewallpaper.PermissionRationaleDialog;
import viet.dev.apps.autochangewallpaper.PhotoItem2;
import viet.dev.apps.autochangewallpaper.R;
import viet.dev.apps.autochangewallpaper.SelectPhotoFragment2;
import viet.dev.apps.autochangewallpaper.WallpaperRepository;
import viet.dev.apps.autochangewallpaper.WallpaperServiceEvent;
import viet.dev.apps.autochangewallpaper.WallpaperUtils;
import viet.dev.apps.autochangewallpaper.activities.MainActivity;

/**
 * The album editor's jobs, from the launcher: the per-photo menu, moving a photo to a position,
 * order mode, rename, remove all, and the media permission that adding photos needs.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumEditorJobsTest {
    @Before
    public void setUp() {
        reset();
    }

    @After
    public void tearDown() {
        close();
    }

    private static ArrayList<String> storedOrder(long albumId) {
        ArrayList<String> names = new ArrayList<>();
        try (Cursor cursor = WallpaperRepository.getDatabase().query("tblPhotoLiveWallpaper", new String[]{"fileName"},
                "idAlbum=?", new String[]{String.valueOf(albumId)}, null, null, "other1 ASC")) {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(0));
            }
        }
        return names;
    }

    /** The grid row that shows the named photo (ad cells sit between photos for free users). */
    private static int row(EditAlbumFragment2 editor, String fileName) {
        for (int i = 0; i < editor.photoAdapter.getItemCount(); i++) {
            PhotoItem2 item = (PhotoItem2) editor.photoAdapter.getItem(i);
            if (!item.isMarker() && fileName.equals(item.fileName)) {
                return i;
            }
        }
        throw new AssertionError("no row for " + fileName);
    }

    private static EditAlbumFragment2 openEditor(MainActivity main) {
        click(itemView(openAlbumTab(main).binding.recyclerView, 0).findViewById(R.id.coverImage));
        EditAlbumFragment2 editor = (EditAlbumFragment2) shown(main);
        await(() -> editor.photoAdapter.getItemCount() >= 3);
        return editor;
    }

    @Test
    public void movePhotoToAPositionThenRemoveOneFromItsMenu() throws Exception {
        grantMedia();
        File dir = makeFolder("Pics", 3);
        Album album = storeAlbum("Trip", dir, 3);
        MainActivity main = startToHome();
        EditAlbumFragment2 editor = openEditor(main);

        // Tapping a photo asks for its new 1-based position.
        click(itemView(editor.binding.recyclerView, row(editor, "p2.png")).findViewById(R.id.photoView));
        assertTrue(editor.positionDialog.isShowing());
        editor.positionBinding.edtPosition.setText("1");
        click(editor.positionBinding.btnOk);
        // The grid takes the new order once the stored one is written.
        await(() -> row(editor, "p2.png") == 0);
        assertEquals("[p2.png, p0.png, p1.png]", storedOrder(album.id).toString());

        // The menu's last entry removes the photo from the album, not from the device.
        click(itemView(editor.binding.recyclerView, row(editor, "p0.png")).findViewById(R.id.menuButton));
        android.app.AlertDialog menu = editor.cropDialog.dialog;
        assertEquals(3, menu.getListView().getCount());
        menu.getListView().performItemClick(null, 2, 2);
        idle(500);
        assertEquals("[p2.png, p1.png]", storedOrder(album.id).toString());
        assertEquals(2, WallpaperRepository.LiveAlbumDao.getAlbum(album.id).numPhoto);
        assertTrue(new File(dir, "p0.png").exists());
    }

    @Test
    public void renameFromTheEditorMenu() throws Exception {
        grantMedia();
        File dir = makeFolder("Pics", 3);
        Album album = storeAlbum("Trip", dir, 3);
        MainActivity main = startToHome();
        EditAlbumFragment2 editor = openEditor(main);

        click(editor.binding.btnMore);
        click(editor.popupBinding.btnRename);
        assertEquals("Trip", editor.renameBinding.edtName.getText().toString());
        // An empty name keeps the old one.
        editor.renameBinding.edtName.setText("");
        click(editor.renameBinding.btnOk);
        assertTrue(editor.renameDialog.isShowing());
        // So does a name of only spaces.
        editor.renameBinding.edtName.setText("   ");
        click(editor.renameBinding.btnOk);
        assertTrue(editor.renameDialog.isShowing());
        editor.renameBinding.edtName.setText("  Summer ");
        click(editor.renameBinding.btnOk);
        assertEquals("Summer", WallpaperRepository.LiveAlbumDao.loadAlbums(-1).albums.get(0).title);
        assertEquals("Summer", editor.binding.txtAlbumName.getText().toString());
    }

    @Test
    public void addPhotosAsksForTheMediaPermissionAndLeadsToTheAppSettings() throws Exception {
        WallpaperRepository.getInstance();
        Album album = new Album(false);
        album.title = "Trip";
        album.id = WallpaperRepository.LiveAlbumDao.insertAlbum(album);
        MainActivity main = startToHome();
        click(itemView(openAlbumTab(main).binding.recyclerView, 0).findViewById(R.id.coverImage));
        EditAlbumFragment2 editor = (EditAlbumFragment2) shown(main);

        // Add asks for the media permission; a denial explains and then opens the app settings.
        click(editor.binding.btnAddPhoto);
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(Arrays.asList(WallpaperUtils.getRequiredPermissions()), Arrays.asList(request.requestedPermissions));
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        idle(500);
        assertTrue(main.messageDialog.isShowing());
        main.messageDialog.dismiss();
        idle(500);
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(main.getPackageName(), settings.getData().getSchemeSpecificPart());

        // Only the user's chosen photos: back from settings the picker opens, with the banner whose
        // rationale dialog can ask again.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
        shadowOf(main).receiveResult(settings, Activity.RESULT_CANCELED, null);
        idle(1000);
        assertTrue(String.valueOf(shown(main)), shown(main) instanceof SelectPhotoFragment2);
        SelectPhotoFragment2 picker = (SelectPhotoFragment2) shown(main);
        assertEquals(View.VISIBLE, picker.binding.permissionBanner.getRoot().getVisibility());
        click(picker.binding.permissionBanner.getRoot());
        Dialog rationale = ShadowDialog.getLatestDialog();
        assertTrue(rationale instanceof PermissionRationaleDialog);
        click(rationale.findViewById(R.id.btnAppSetting));
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void orderModeNumbersThePhotosThenRemoveAllEmptiesTheAlbum() throws Exception {
        grantMedia();
        File dir = makeFolder("Pics", 3);
        Album album = storeAlbum("Trip", dir, 3);
        MainActivity main = startToHome();
        EditAlbumFragment2 editor = openEditor(main);

        click(editor.binding.switchEdit);
        idle(500);
        View cell = itemView(editor.binding.recyclerView, row(editor, "p1.png"));
        assertEquals(View.VISIBLE, cell.findViewById(R.id.orderBadge).getVisibility());
        assertEquals("2", ((TextView) cell.findViewById(R.id.orderText)).getText().toString());
        assertEquals(View.GONE, cell.findViewById(R.id.menuButton).getVisibility());
        assertEquals(View.INVISIBLE, editor.binding.btnMore.getVisibility());
        click(editor.binding.switchEdit);
        idle(500);
        cell = itemView(editor.binding.recyclerView, row(editor, "p1.png"));
        assertEquals(View.GONE, cell.findViewById(R.id.orderBadge).getVisibility());
        assertEquals(View.VISIBLE, editor.binding.btnMore.getVisibility());

        // Remove all asks first; the photos leave the album, not the device.
        click(editor.binding.btnMore);
        click(editor.popupBinding.btnRemoveAll);
        click(main.choiceDialog.btnOk);
        assertEquals(0, storedOrder(album.id).size());
        assertEquals(0, WallpaperRepository.LiveAlbumDao.getAlbum(album.id).numPhoto);
        assertEquals(0, editor.photoAdapter.getItemCount());
        assertEquals(View.VISIBLE, editor.binding.layoutEmpty.getVisibility());
        assertTrue(new File(dir, "p0.png").exists());
    }

    @Test
    public void photoMenuClearsTheCropSetsTheWallpaperAndOpensTheCrop() throws Exception {
        grantMedia();
        File dir = makeFolder("Pics", 3);
        Album album = storeAlbum("Trip", dir, 3);
        WallpaperRepository.CropDataDao.saveCropData(new CropItem(-1, "p1.png", dir.getPath(),
                new CropRegion(2, 4), new CropRegion(4, 2)), false);
        MainActivity main = startToHome();
        EditAlbumFragment2 editor = openEditor(main);

        // Only a photo with crop data offers to clear it.
        click(itemView(editor.binding.recyclerView, row(editor, "p1.png")).findViewById(R.id.menuButton));
        assertEquals(4, editor.cropDialog.dialog.getListView().getCount());
        editor.cropDialog.dialog.getListView().performItemClick(null, 2, 2);
        await(() -> DatabaseUtils.queryNumEntries(WallpaperRepository.getDatabase(), "tblCropData") == 0);
        idle(500);
        assertEquals(main.getString(R.string.msg_cleared_crop_data), ShadowToast.getTextOfLatestToast());

        // Set as wallpaper with the live wallpaper off: the photo is the one to show first, and
        // the system picker opens.
        click(itemView(editor.binding.recyclerView, row(editor, "p2.png")).findViewById(R.id.menuButton));
        assertEquals(3, editor.cropDialog.dialog.getListView().getCount());
        editor.cropDialog.dialog.getListView().performItemClick(null, 0, 0);
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals("android.service.wallpaper.CHANGE_LIVE_WALLPAPER", shadowOf(main).getNextStartedActivity().getAction());
        assertEquals(2, LiveWallpaperSettings.getInstance().getCurrentIdLive());
        assertEquals(new File(dir, "p2.png").getPath(), LiveWallpaperSettings.getInstance().getCurrentUrlLive());
        // Once the chosen live wallpaper runs, this album becomes the running one.
        EventBus.getDefault().post(new WallpaperServiceEvent(true, false));
        await(() -> main.isCurrentAlbum(album.id));

        click(itemView(editor.binding.recyclerView, row(editor, "p0.png")).findViewById(R.id.menuButton));
        editor.cropDialog.dialog.getListView().performItemClick(null, 1, 1);
        idle(500);
        assertTrue(String.valueOf(shown(main)), shown(main) instanceof CropImageFragment);
    }
}
