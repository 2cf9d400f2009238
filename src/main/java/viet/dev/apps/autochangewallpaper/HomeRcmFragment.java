/*
 * Hosts one of three child fragments in the home frame: DfPhotoFragment, PhotoRcmFragment or
 * VideoFragment, chosen from flags on the main activity. showContent swaps in the child with
 * state-loss-tolerant commits and stores a photo or video child as contentListener. Bar,
 * visibility, tab, release and saved-state callbacks are then forwarded to that child. With
 * DfPhotoFragment shown, or after a failure, contentListener is null and those callbacks do
 * nothing. The switch button is hidden while the home list is empty or default photos are in use,
 * and most steps print any Throwable instead of letting it propagate.
 */
package viet.dev.apps.autochangewallpaper;

import android.animation.Animator;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

public class HomeRcmFragment extends BaseFragment2 implements HomeChildCallback {
    /**
     * Set in onViewCreated; every method that touches the switch button, icons or label needs the
     * view to exist first.
     */
    public HomeBinding binding;
    /**
     * The current PhotoRcmFragment or VideoFragment, or null while DfPhotoFragment is shown or
     * after showContent failed.
     */
    public HomeChildCallback contentListener;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_rcm;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.binding = HomeBinding.bind(view);
        Bundle bundle;
        // The saved child state is removed from the arguments after it is read, so a later view recreation
        // starts without it.
        if (getArguments() != null && getArguments().containsKey("data_photo_rcm")) {
            bundle = getArguments().getBundle("data_photo_rcm");
            getArguments().remove("data_photo_rcm");
        } else {
            bundle = null;
        }
        // Restores the child from the saved bundle, if any, without logging an analytics event.
        showContent(bundle, false);
        setClickListener(binding.btnSwitch, new TabSwitchListener(this));
    }

    /**
     * Rebuilds the child for the activity's current mode, passing savedState only to the photo or
     * video child; pushLog controls the analytics event for those two.
     */
    public final void showContent(Bundle savedState, boolean pushLog) {
        try {
            mainActivity.prepareHomeContent();
            // Button visibility is refreshed before branching, so it is also correct on the
            // DfPhotoFragment path.
            binding.btnSwitch.setVisibility(shouldHideBar() ? View.GONE : View.VISIBLE);
            // This branch clears contentListener and returns, and it logs whether or not
            // pushLog is set.
            if (mainActivity.useDefaultPhotos()) {
                this.contentListener = null;
                getChildFragmentManager().beginTransaction().replace(R.id.frameLayout, new DfPhotoFragment()).commitAllowingStateLoss();
                Analytics.logEvent("ClickHomeRcm", false, true, new AnalyticsEvent("OtherActions", "DfPhoto"));
                return;
            }
            // Read once, so the child, icons, label and log entry all reflect the same mode.
            boolean showingVideo = mainActivity.isTabVideoRcm;
            if (showingVideo) {
                VideoFragment video = VideoFragment.newInstance(savedState);
                this.contentListener = video;
                getChildFragmentManager().beginTransaction().replace(R.id.frameLayout, video).commitAllowingStateLoss();
            } else {
                PhotoRcmFragment photo = PhotoRcmFragment.newInstance(savedState);
                this.contentListener = photo;
                getChildFragmentManager().beginTransaction().replace(R.id.frameLayout, photo).commitAllowingStateLoss();
            }
            // Icons and label point to the other tab: the label uses tab_photos while videos show
            // and tab_videos otherwise.
            binding.ivLeft.setImageResource(showingVideo ? R.drawable.ic_arrow_left_black_24 : R.drawable.ic_video_library_black_24);
            binding.ivRight.setImageResource(showingVideo ? R.drawable.ic_photo_black_24 : R.drawable.ic_arrow_right_black_24);
            binding.tvTab.setText(showingVideo ? R.string.tab_photos : R.string.tab_videos);
            if (pushLog) {
                Analytics.logEvent("ClickHomeRcm", false, true, new AnalyticsEvent("OtherActions", showingVideo ? "Video" : "Photo"));
            }
        } catch (Throwable th) {
            th.printStackTrace();
            this.contentListener = null;
        }
    }

    /**
     * Rebuilds the current mode from scratch, with no saved state and no log event.
     */
    public void reload() {
        showContent(null, false);
    }

    /**
     * Does nothing while a photo or video child is in the frame. Otherwise, for example after
     * DfPhotoFragment was shown, it rebuilds the content and logs SwitchDfRcm.
     */
    public void onSwitchDfClick() {
        if (this.contentListener != null) {
            Fragment c = getChildFragmentManager().findFragmentById(R.id.frameLayout);
            if (c instanceof PhotoRcmFragment || c instanceof VideoFragment) {
                return;
            }
        }
        showContent(null, false);
        Analytics.logEvent("ClickHomeRcm", false, true, new AnalyticsEvent("OtherActions", "SwitchDfRcm"));
    }

    /**
     * True when the home list is empty, default photos are in use or the check throws. For
     * example, a non-empty list with default photos off gives false.
     */
    public final boolean shouldHideBar() {
        try {
            if (!mainActivity.getHomeData().getCurrentList().isEmpty()) {
                if (!mainActivity.useDefaultPhotos()) {
                    return false;
                }
            }
            return true;
        } catch (Throwable th) {
            th.printStackTrace();
            return true;
        }
    }

    /**
     * Refreshes the button before forwarding, since the home list may have changed after the
     * content was built.
     */
    @Override
    public void setBarVisible(boolean isVisible) {
        try {
            binding.btnSwitch.setVisibility(shouldHideBar() ? View.GONE : View.VISIBLE);
            HomeChildCallback homeChildCallback = this.contentListener;
            if (homeChildCallback != null) {
                homeChildCallback.setBarVisible(isVisible);
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * This and the four callbacks after it reach the child only when one is set, and they print
     * any error it throws.
     */
    @Override
    public void onShown() {
        try {
            HomeChildCallback homeChildCallback = this.contentListener;
            if (homeChildCallback != null) {
                homeChildCallback.onShown();
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    @Override
    public void onHidden() {
        try {
            HomeChildCallback homeChildCallback = this.contentListener;
            if (homeChildCallback != null) {
                homeChildCallback.onHidden();
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    @Override
    public void onTabPosition(int position) {
        try {
            HomeChildCallback homeChildCallback = this.contentListener;
            if (homeChildCallback != null) {
                homeChildCallback.onTabPosition(position);
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    @Override
    public void onPageReady() {
        try {
            HomeChildCallback homeChildCallback = this.contentListener;
            if (homeChildCallback != null) {
                homeChildCallback.onPageReady();
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    @Override
    public void onRelease() {
        try {
            HomeChildCallback homeChildCallback = this.contentListener;
            if (homeChildCallback != null) {
                homeChildCallback.onRelease();
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * Returns the child's bundle, or null when no child is set or reading its state throws.
     */
    @Override
    public Bundle getSavedState() {
        try {
            HomeChildCallback homeChildCallback = this.contentListener;
            if (homeChildCallback != null) {
                return homeChildCallback.getSavedState();
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return null;
    }

    /**
     * Shows the button by scaling it to full size or hides it by scaling it to zero, both over 150
     * ms; showing is skipped when shouldHideBar is true.
     */
    public void animateBar(boolean shown) {
        if (shown) {
            if (!shouldHideBar()) {
                binding.btnSwitch.setVisibility(View.VISIBLE);
                // setListener(null) replaces any hide listener left by an earlier call, so this
                // animation does not end by setting the button to GONE.
                binding.btnSwitch.animate().scaleY(1.0f).scaleX(1.0f).setDuration(150L).setListener(null);
                return;
            }
            return;
        }
        // The shrink runs only when the button is currently shown on screen.
        if (binding.btnSwitch.isShown()) {
            binding.btnSwitch.animate().scaleX(0.0f).scaleY(0.0f).setDuration(150L).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationStart(Animator animation) {
                }

                // GONE is set both when the shrink ends and when it is cancelled, and any error
                // while doing so is printed.
                @Override
                public void onAnimationEnd(Animator animation) {
                    try {
                        binding.btnSwitch.setVisibility(View.GONE);
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    try {
                        binding.btnSwitch.setVisibility(View.GONE);
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Toggles the activity's video tab, then rebuilds the child for the new mode with logging on.
     */
    public static void onRefreshClicked(HomeRcmFragment this$0, View view) {
        try {
            this$0.mainActivity.toggleVideoTab();
            this$0.showContent(null, true);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * The data is nested under data_photo_rcm and passed to setArguments, then read back once in
     * onViewCreated; null data sets no arguments.
     */
    public static HomeRcmFragment newInstance(Bundle data) {
        HomeRcmFragment homeRcmFragment = new HomeRcmFragment();
        if (data != null) {
            Bundle bundle = new Bundle();
            bundle.putBundle("data_photo_rcm", data);
            homeRcmFragment.setArguments(bundle);
        }
        return homeRcmFragment;
    }

    public boolean isBackHandled() {
        return true;
    }
}
