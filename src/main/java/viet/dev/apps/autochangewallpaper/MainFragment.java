package viet.dev.apps.autochangewallpaper;

import android.os.Bundle;

/**
 * The main screen as MainActivity drives it: the home screen with its five tabs, plus the
 * notifications MainActivity sends it, each handed to the home screen's part that shows it.
 */
public class MainFragment extends HomeFragment {

    public static MainFragment newInstance(Bundle savedInstanceState) {
        MainFragment fragment = new MainFragment();
        fragment.setArguments(savedInstanceState);
        return fragment;
    }

    /**
     * True when back is consumed here (first press shows the exit hint).
     */
    public boolean handleBack() {
        return handleBackPressed();
    }

    public void onWallpaperChanged(WallpaperChangeEvent event) {
        dispatchChildEvent(event);
    }

    /**
     * The chosen album moved to the top of the album list.
     */
    public void onAlbumSelected(boolean z) {
        setListAlbumState(true);
    }

    public void onCurrentAlbumChanged() {
        setListAlbumState(true);
    }

    public void onAlbumsLoaded() {
        refreshCurrentChild();
    }

    public void refreshTab(boolean videos) {
        refreshCurrentChild();
    }

    public void onHistoryAdded(int position) {
        refreshCurrentChild();
    }

    public void onHistoryChanged() {
        refreshCurrentChild();
    }

    public void onWallpaperActiveChanged(boolean active) {
        refreshCurrentChild();
        // Once the service runs, the album list applies the album the user picked to start.
        setChildSelecting(active);
    }

    public void refreshEnabledState() {
        refreshCurrentChild();
    }

    public void onConfigApplied(boolean photosChanged, boolean videosChanged, boolean listChanged,
                                boolean configChanged, boolean tmpDisableChanged) {
        refreshCurrentChild();
    }

    /**
     * The premium banner of the settings tab goes, and the photos tab drops its ad cells.
     */
    public void onPremiumUpgraded() {
        stopChildMedia();
    }

    public void onVideoTabToggled() {
        updateTabLabel();
    }

    public void updateTabState(boolean z) {
        updateTabLabel();
    }

    /**
     * A config load has started: the visible tab redraws, showing its loading state until the
     * applied config refreshes it again.
     */
    public void showConfigLoading() {
        refreshCurrentChild();
    }

    /**
     * Opens the settings tab, whose premium rows offer the unlock.
     */
    public void showRewardOption() {
        selectTab(4, false, false);
    }
}
