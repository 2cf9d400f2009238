/*
 * Hosts a five-tab home screen: photos 0, album 1, folder 2, schedule 3, settings 4. The chosen
 * child fragment is swapped into R.id.frameHome, and calls from the activity are forwarded to that
 * child only when both currentTab and the child's type match. The photos, album and folder
 * children have their state Bundles kept in savedState: the outgoing child's state is copied
 * before each tab switch, and saveState packs these Bundles with the tab index. onViewCreated
 * reads that Bundle back from the arguments set by newInstance and removes each entry so it is
 * used only once.
 */
package viet.dev.apps.autochangewallpaper;

import org.greenrobot.eventbus.EventBus;
import android.app.NotificationManager;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

public class HomeFragment extends PermissionFragment {
    /**
     * Per-tab state Bundles that outlive tab switches within this fragment; schedule and settings
     * keep none.
     */
    public final HomeState savedState
            = new HomeState();
    public FragmentHomeBinding binding;

    /**
     * Time in milliseconds of the last back press that showed the exit toast; 0 until the first
     * press.
     */
    public long lastBackPressTime;

    /**
     * -1 means no tab is shown yet, so the first selectTab call never hits its same-tab early
     * return.
     */
    public int currentTab = -1;

    /**
     * The Bundle is normally the one built by saveState; it becomes the arguments that
     * onViewCreated restores from.
     */
    public static HomeFragment newInstance(Bundle savedInstanceState) {
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(savedInstanceState);
        return fragment;
    }

    /**
     * Requests only the notification permission, and only while the activity still allows
     * requests; errors are printed and swallowed.
     */
    public final void initWithoutPermission() {
        try {
            if (activity.canRequestPermissions)
                requestNotificationPermission();

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * canRequestPermissions is cleared only when requestPermissionsIfNeeded returns true. 66
     * matches the request code in getRequestMappings.
     */
    public void initWithPermission() {
        try {
            // Home asks for the media permission once per activity.
            if (activity.canRequestPermissions && requestPermissionsIfNeeded(0, 66))
                activity.canRequestPermissions = false;

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only while the photos tab is showing a HomeRcmFragment.
     */
    public void refreshPhotosPage() {
        if (currentTab == 0) {
            Fragment fragment = getCurrentFragment();
            if (fragment instanceof HomeRcmFragment)
                ((HomeRcmFragment) fragment).onSwitchDfClick();
        }
    }

    /**
     * Returns null if anything throws; tabs with no saved Bundle are left out, not stored as null.
     */
    public Bundle saveState() {
        try {
            Bundle out = new Bundle();

            out.putInt("extra_current_page", currentTab);

            // Refreshes savedState from the visible child first, so the Bundle holds the current
            // tab's latest state, not what it had at the last switch.
            saveCurrentFragmentState();

            if (savedState.photoRcmState != null)
                out.putBundle("data_photo_rcm", savedState.photoRcmState);

            if (savedState.listAlbumState != null)
                out.putBundle("data_list_album", savedState.listAlbumState);

            if (savedState.oneFolderState != null)
                out.putBundle("data_one_folder", savedState.oneFolderState);

            return out;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * May return null before the first transaction. Fragment commits run later, so until the
     * transaction from selectTab runs this can still return the previous child.
     */
    public final Fragment getCurrentFragment() {

        return getChildFragmentManager()
                .findFragmentById(R.id.frameHome);
    }


    @Override
    public void onResume() {
        super.onResume();


        try {

            // Skips the activity callbacks when the fragment is not usable.
            if (isUnavailable())
                return;

            activity.onHomeResumed();
            activity.setHomeVisible(true);
            activity.refreshHeader();


            // The string tells the activity which caller made these checks.
            activity.checkState("Home.onResume",true);

            activity.checkPending("Home.onResume");


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true, consuming the press and showing the toast, unless the previous toast press was
     * under 2500 ms ago. Example: a press at 10000 shows the toast; a press at 11200 gives 1200 <
     * 2500 and returns false, letting the caller exit. The time is not updated on the false path.
     */
    public boolean handleBackPressed() {
        final long now = System.currentTimeMillis();
        if (now -
                lastBackPressTime < 2500L)
            return false;

        lastBackPressTime =
                now;
        showToast(R.string.msg_back_to_exit);
        return true;
    }

    /**
     * Only the album and folder children are told; other tabs ignore it.
     */
    public void dispatchBackToChild() {

        if (currentTab == 1 || currentTab == 2) {
            Fragment fragment = getCurrentFragment();

            // The tab index and the child's type must both match before the cast.
            if (currentTab == 1 && fragment instanceof CreateAlbumDialog)

                ((CreateAlbumDialog) fragment).reloadAdapter();

            else if (currentTab == 2 && fragment instanceof FolderFragment)

                ((FolderFragment) fragment).reloadAdapter();
        }
    }

    public int getHeaderType() {
        return 0;
    }

    /**
     * Selects tab 1 with the album-photos extra set and logs no analytics event.
     */
    public void openFolderTab() {
        selectTab(1, true, false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }


    /**
     * Forwards the value to removeSchedule, and only when the schedule tab is showing.
     */
    public void setChildProgress(int progress) {

        if (currentTab == 3) {
            Fragment fragment = getCurrentFragment();
            if (fragment instanceof ScheduleFragment) {
                ((ScheduleFragment) fragment).removeSchedule(progress);
            }
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The binding must exist before the permission and tab setup below, which read it.
        binding = FragmentHomeBinding.bind(view);


        // Exactly one of the two permission paths runs on each view creation.
        if (activity.hasPermission())
            initWithPermission();

        else
            initWithoutPermission();

        // restore state
        int startTab = 0;

        if (getArguments() != null) {

            // getInt gives 0 when the key is absent, and values outside 0..4 fall back to 0; for
            // example a stored 7 opens the photos tab.
            startTab = getArguments().getInt("extra_current_page");

            if (startTab > 4 || startTab < 0)
                startTab = 0;


            if (getArguments().containsKey("data_list_album")) {
                savedState.listAlbumState
                        = getArguments().getBundle("data_list_album");
                // Each entry is removed after reading so that a later view creation, which sees
                // the same arguments, does not restore stale state again.
                getArguments().remove("data_list_album");
            }


            if (getArguments().containsKey("data_one_folder")) {
                savedState.oneFolderState
                        = getArguments().getBundle("data_one_folder");
                getArguments().remove("data_one_folder");
            }

            if (getArguments().containsKey("data_photo_rcm")) {
                savedState.photoRcmState
                        = getArguments().getBundle("data_photo_rcm");
                getArguments().remove("data_photo_rcm");
            }

            // The index is removed as well, so a recreated view falls back to tab 0 unless new
            // arguments are set.
            getArguments().remove("extra_current_page");


        }

        // Passes quiet false, so restoring the start tab logs no click event; currentTab is still
        // -1 here, so the tab is always built.
        selectTab(startTab, false, false);

        // --- clicks ---
        setOnClick(binding.tabPhoto, v -> selectTabQuiet(0));

        setOnClick(binding.tabAlbum, v -> selectTabQuiet(1));


        setOnClick(binding.tabFolder, v -> selectTabQuiet(2));

        setOnClick(binding.tabSchedule, v -> selectTabQuiet(3));

        setOnClick(binding.tabSetting, v -> selectTabQuiet(4));


        // Called after the first tab and the tab clicks are set up, so the activity sees a ready
        // home screen.
        activity.onHomeCreated();

        // Errors in the activity's header handler are printed and do not reach the click
        // dispatcher.
        setOnClick(binding.headerButton, v -> {
            try {
                activity.onHeaderButtonClick();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        });
    }


    /**
     * openAlbum and openAlbumPhotos both call setPhotosFlag; if both are set, the second call wins
     * and leaves the bar visible. The premium branch runs only on the settings tab; otherwise the
     * photos flags are checked against tab 0.
     */
    public void applyNavigationFlags(boolean openAlbum,
                              boolean openAlbumPhotos,
                              boolean refreshPremium,
                              boolean openPhotosTab,
                              boolean refreshPhotos) {

        try {

            if (openAlbum)
                setPhotosFlag(false);

            if (openAlbumPhotos)
                setPhotosFlag(true);

            if (refreshPremium && currentTab == 4) {

                Fragment fragment = getCurrentFragment();

                if (fragment instanceof SettingsFragment)
                    ((SettingsFragment) fragment).onPremiumStatusChanged(refreshPremium);

            } else if ((openPhotosTab || refreshPhotos) && currentTab == 0) {

                Fragment fragment = getCurrentFragment();

                if (fragment instanceof HomeRcmFragment) {

                    if (openPhotosTab)
                        ((HomeRcmFragment) fragment).onPageReady();

                    if (refreshPhotos)
                        ((HomeRcmFragment) fragment).reload();
                }
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getScreenName() {
        return "Home";
    }

    /**
     * Each of tabs 0 to 3 gets its own refresh call; the settings tab gets none.
     */
    public void refreshCurrentChild() {
        if (currentTab == 0 ||
                currentTab == 1 ||
                currentTab == 2 ||
                currentTab == 3) {

            Fragment fragment = getCurrentFragment();
            if (fragment != null) {
                if (currentTab == 0 && fragment instanceof HomeRcmFragment) {
                    ((HomeRcmFragment) fragment).onShown();
                } else if (currentTab == 1 && fragment instanceof CreateAlbumDialog) {
                    ((CreateAlbumDialog) fragment).restoreState();
                } else if (currentTab == 2 && fragment instanceof FolderFragment) {
                    ((FolderFragment) fragment).restoreState();
                } else if (currentTab == 3 && fragment instanceof ScheduleFragment) {
                    ((ScheduleFragment) fragment).refreshIfEmpty();
                }
            }
        }
    }

    /**
     * Always reports the back press as handled by this fragment.
     */
    public boolean isBackHandled() {
        return true;
    }

    /**
     * Passes the event to the album or folder child only, matching by index and type.
     */
    public void dispatchChildEvent(WallpaperChangeEvent event) {

        if (currentTab == 1 || currentTab == 2) {
            Fragment fragment = getCurrentFragment();

            if (currentTab == 1 && fragment instanceof CreateAlbumDialog)

                ((CreateAlbumDialog) fragment).onEvent(event);

            else if (currentTab == 2 && fragment instanceof FolderFragment)

                ((FolderFragment) fragment).onEvent(event);
        }
    }

    /**
     * Runs only on the schedule tab, where it reloads the schedule list.
     */
    public void stopChildPlayback() {

        if (currentTab == 3) {
            Fragment fragment = getCurrentFragment();
            if (fragment instanceof ScheduleFragment) {
                ((ScheduleFragment) fragment).reloadSchedules();
            }
        }
    }

    /**
     * Reselecting the current tab returns early, so the child is not rebuilt. The outgoing child's
     * state is saved before currentTab changes; done after, the old child would be checked against
     * the new index, fail the type test, and its state would be lost.
     */
    public final void selectTab(int index, boolean openAlbumPhotos, boolean quiet) {
        try {
            if (currentTab == index)
                return;

            HomeTab tab = HomeTab.from(index,
                    binding);

            // An index that HomeTab.from cannot map leaves the current tab and UI unchanged.
            if (tab == null)
                return;

            saveCurrentFragmentState();

            BaseFragment fragment;

            if (tab.isAlbum) {

                // This is the same Bundle object held in savedState, so the flag put below stays
                // in listAlbumState until that Bundle is replaced; a fresh Bundle, made when none
                // was saved, is not kept.
                Bundle args = savedState.listAlbumState;

                if (openAlbumPhotos) {

                    if (args == null) args = new Bundle();

                    args.putBoolean("EXTRA_CREATE_ALBUM_NORMAL", true);
                }

                fragment = CreateAlbumDialog.newInstance(args);

            } else if (tab.isFolder) {

                fragment =
                        FolderFragment
                                .newInstance(
                                        savedState.oneFolderState);
            } else if (tab.isSchedule) {

                // The schedule tab always starts with no saved state.
                fragment = ScheduleFragment
                        .newInstance(null);

            } else if (tab.isSettings){

                fragment = SettingsFragment.newInstance();

            }else {
                // photos tab
                fragment =
                        HomeRcmFragment.newInstance(
                                savedState.photoRcmState);
            }

            // Set before the commit so later calls in this method and forwarding methods treat the
            // new tab as current.
            currentTab = index;

            // commitAllowingStateLoss lets the switch go ahead even after the fragment state has
            // been saved, at the cost that the switch may be lost if that state is restored.
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(R.id.frameHome, fragment)
                    .commitAllowingStateLoss();

            // Each tab's icon and label are selected only for the chosen tab, so exactly one pair
            // is highlighted.
            if (tab.isPhotos()) {
                binding.imgPhoto.setSelected(true);
                binding.tvPhoto.setSelected(true);
            } else {
                binding.imgPhoto.setSelected(false);
                binding.tvPhoto.setSelected(false);
            }

            binding.imgAlbum.setSelected(tab.isAlbum);
            binding.tvAlbum.setSelected(tab.isAlbum);


            binding.imgFolder.setSelected(tab.isFolder);
            binding.tvFolder.setSelected(tab.isFolder);

            binding.imgSchedule.setSelected(tab.isSchedule);
            binding.tvSchedule.setSelected(tab.isSchedule);

            binding.imgSetting.setSelected(tab.isSettings);
            binding.tvSetting.setSelected(tab.isSettings);

            binding.tvTitle.setText(tab.title);

            // Only calls from selectTabQuiet, which come from tab clicks, pass true and log the
            // event.
            if (quiet)
                Analytics.logEvent(
                        "ClickHomeRcm",
                        false,
                        true,
                        new AnalyticsEvent("OtherActions",tab.eventName()));

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses the photos-tab label from the activity's isTabVideoRcm flag.
     */
    public void updateTabLabel() {
        try {
            binding.tvPhoto.setText(activity.isTabVideoRcm ? R.string.tab_videos : R.string.tab_photos);

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public final void selectTabQuiet(int tab) {
        selectTab(tab, false, true);
    }

    /**
     * Turns selection mode on or off in the album or folder child only.
     */
    public void setChildSelecting(boolean enable) {
        if (currentTab == 1 || currentTab == 2) {
            Fragment fragment = getCurrentFragment();

            if (currentTab == 1 && fragment instanceof CreateAlbumDialog)

                ((CreateAlbumDialog) fragment).onSelectionChanged(enable);

            else if (currentTab == 2 && fragment instanceof FolderFragment)

                ((FolderFragment) fragment).onSelectionChanged(enable);

        }
    }

    /**
     * Only tabs 0 to 2 keep state. A null child or a type that does not match leaves the previous
     * saved Bundle in place.
     */
    public final void saveCurrentFragmentState() {

        try {

            // only the photos, album and folder tabs keep state
            if (
                    currentTab == 0 || // R
                            currentTab == 1 || // A
                            currentTab == 2) { // F

                Fragment fragment =
                        getCurrentFragment();

                if (fragment != null) {

                    if (currentTab == 0 &&
                            fragment
                                    instanceof HomeRcmFragment)

                        savedState.photoRcmState = ((HomeRcmFragment) fragment).getSavedState();

                    else if (currentTab == 1 &&
                            fragment
                                    instanceof CreateAlbumDialog)

                        savedState.listAlbumState = ((CreateAlbumDialog) fragment).getSavedState();

                    else if (currentTab == 2 &&
                            fragment instanceof FolderFragment)

                        savedState.oneFolderState = ((FolderFragment) fragment).getSavedState();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only on the photos tab, where it animates the child's bar.
     */
    public void setPhotosSelection(boolean visible) {
        if (currentTab == 0) {
            Fragment fragment = getCurrentFragment();
            if (fragment instanceof HomeRcmFragment)
                ((HomeRcmFragment) fragment).animateBar(visible);
        }
    }

    /**
     * true refreshes the album child and false refreshes the folder child, each only when that tab
     * is current.
     */
    public void setListAlbumState(boolean refresh) {
        try {
            if (refresh) {
                if (currentTab == 1) {
                    Fragment fragment = getCurrentFragment();
                    if (fragment instanceof CreateAlbumDialog)
                        ((CreateAlbumDialog) fragment).refreshFirstItem();
                }
            } else if (currentTab == 2) {
                Fragment fragment = getCurrentFragment();
                if (fragment instanceof FolderFragment)
                    ((FolderFragment) fragment).refreshFirstItem();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The int is passed unchanged to the photos child's onTabPosition.
     */
    public void setPhotosInt(int getTabPhotos) {
        try {
            if (currentTab == 0) {
                Fragment fragment =
                        getCurrentFragment();
                if (fragment instanceof HomeRcmFragment)

                    ((HomeRcmFragment) fragment)
                            .onTabPosition(getTabPhotos);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the photos child's bar visibility; does nothing on other tabs.
     */
    public void setPhotosFlag(boolean openAlbum) {
        try {
            if (currentTab == 0) {
                Fragment fragment =
                        getCurrentFragment();
                if (fragment instanceof HomeRcmFragment)

                    ((HomeRcmFragment) fragment)
                            .setBarVisible(openAlbum);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls onHidden on the photos child when that tab is showing.
     */
    public void refreshPhotos() {
        if (currentTab == 0) {

            Fragment fragment = getCurrentFragment();
            if (fragment instanceof HomeRcmFragment)

                ((HomeRcmFragment) fragment).onHidden();
        }
    }

    /**
     * One mapping that pairs request code 66, used in initWithPermission, with 68.
     */
    @Override
    public ActionCode[] getRequestMappings() {
        return new ActionCode[]{new ActionCode(66, 68)};
    }

    /**
     * The photos child gets onRelease; the settings child hides its premium row. Other tabs are
     * left alone.
     */
    public void stopChildMedia() {
        try {
            if (currentTab == 0 || currentTab == 4) {
                Fragment fragment = getCurrentFragment();
                if (fragment != null) {
                    if (currentTab == 0 && fragment instanceof HomeRcmFragment) {
                        ((HomeRcmFragment) fragment).onRelease();
                    } else if (currentTab == 4 && fragment instanceof SettingsFragment) {
                        ((SettingsFragment) fragment).hidePremiumRow();
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs whether or not all permissions were granted: it posts a RefreshEvent, then cancels the
     * notification with ID 126 through the notification service.
     */
    @Override
    public void onPermissionResult(int type, boolean allGranted) {
        try {

            EventBus.getDefault().post(new RefreshEvent());
            ((NotificationManager) activity.getSystemService("notification"))
                    .cancel(126);

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
