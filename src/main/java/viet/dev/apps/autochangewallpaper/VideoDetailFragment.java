/*
 * Shows one video wallpaper: onViewCreated takes the VideoItem from the arguments, binds the views
 * and either plays a stored file in an ExoPlayer or shows a thumbnail while the activity downloads
 * it. setAsWallpaper may first unlock or save the file, then stores its path and size as JSON in
 * preferences and opens the live wallpaper picker. videoEntity, binding and player are shared by
 * these methods; the first two are set in onViewCreated, and player stays null until initPlayer
 * runs. The lifecycle callbacks pause, resume and release the player.
 */
package viet.dev.apps.autochangewallpaper;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import java.io.File;

import org.json.JSONObject;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import viet.dev.apps.autochangewallpaper.app.MyApplication;
import viet.dev.apps.autochangewallpaper.livevideo.VWPService;

public class VideoDetailFragment extends BaseFragment2 {

    public DetailVideoBinding binding;

    public VideoItem videoEntity;

    public ExoPlayer player;

    /**
     * Stores the entity under EXTRA_VIDEO_ENTITY, the key onViewCreated reads it from.
     */
    public static VideoDetailFragment newInstance(VideoItem videoEntity) {
        VideoDetailFragment fragment = new VideoDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable("EXTRA_VIDEO_ENTITY", videoEntity);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Uses the bundle itself as arguments, matching the key getSavedState writes; with a null
     * bundle there are no arguments, so onViewCreated finds no entity and closes.
     */
    public static VideoDetailFragment newInstanceFromBundle(Bundle savedInstanceState) {
        VideoDetailFragment fragment = new VideoDetailFragment();
        if (savedInstanceState != null) {
            fragment.setArguments(savedInstanceState);
        }
        return fragment;
    }

    /**
     * Returns true, after showing a toast, when the video store finds no file for this entity's
     * name; setAsWallpaper stops in that case.
     */
    public final boolean isVideoNotReady() {
        File videoFile = activity.getVideoStore().findFile(videoEntity.getFileName());
        if (videoFile == null) {
            showToast(R.string.msg_video_not_ready);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Starts playback only when the fragment still has an activity, is not unavailable, the fetch
     * succeeded and the file exists; otherwise nothing happens. Any throwable is printed, not
     * passed on.
     */
    public static void onCachedFileReady(VideoDetailFragment fragment, String url, boolean success, File file) {
        try {
            if (fragment.getActivity() != null && !fragment.isUnavailable() && success && file != null && file.exists()) {
                fragment.initPlayer(file);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call builds a new player. It starts paused; the listener calls showPlayerView once the
     * state reaches 3, and it is added before setVideoSource prepares the source.
     */
    public final void initPlayer(File videoFile) {
        player = new ExoPlayer.Builder(activity)
                .setTrackSelector(new DefaultTrackSelector(activity))
                .build();
        player.setVideoScalingMode(2);
        player.setPlayWhenReady(false);
        player.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int playbackState) {
                // 3: playback ready
                if (playbackState == 3) {
                    try {
                        showPlayerView();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        player.setVideoSurfaceView(binding.playerView);
        setVideoSource(videoFile);
    }

    /**
     * Replaces whatever source the player had with a progressive source for the file and prepares
     * it; player must already exist.
     */
    public final void setVideoSource(File videoFile) {
        ProgressiveMediaSource videoSource = new ProgressiveMediaSource.Factory(
                new DefaultDataSourceFactory(activity, "VideoWallpaper"))
                .createMediaSource(com.google.android.exoplayer2.MediaItem.fromUri(Uri.fromFile(videoFile)));
        player.setMediaSource(videoSource);
        player.prepare();
    }

    /**
     * Shows a loading dialog, then in the background moves the file from the getDirFor(true)
     * directory to the getDirFor(false) one and records the download. The boolean result reaches
     * onPostExecute, which runs executeAfterSuccess only on true.
     */
    public final void saveVideo(ActivityCommand executeAfterSuccess) {
        try {
            activity.showLoadingDialog(R.string.msg_saving_video);
            runTask(new AsyncTaskBase<Boolean>() {
                @Override
                public Boolean doInBackground() {
                    try {
                        if (videoEntity == null) {
                            return false;
                        }
                        File folderVideoWallpapers = new File(
                                activity.getVideoStore().getDirFor(false),
                                videoEntity.getFileName());
                        File folderVideoTmp = new File(
                                activity.getVideoStore().getDirFor(true),
                                videoEntity.getFileName());
                        if (folderVideoTmp.exists()) {
                            folderVideoTmp.renameTo(folderVideoWallpapers);
                        }
                        // Success depends on the target file existing afterwards, whether the
                        // rename just put it there or it was there already.
                        if (!folderVideoWallpapers.exists()) {
                            return false;
                        } else {
                            WallpaperRepository.getInstance();
                            // The order is one past the current total, e.g. 4 earlier downloads
                            // give order 5; the entity fields change only when markDownloaded
                            // returns true.
                            int downloadOrder = activity.getVideoStore().getTotalDownloaded() + 1;
                            boolean markDownloaded = WallpaperRepository.VideoRcmDao.markDownloaded(videoEntity.id,
                                    downloadOrder, activity.isPremium());
                            if (markDownloaded) {
                                videoEntity.downloaded = 1;
                                videoEntity.indexDownloaded = downloadOrder;
                                videoEntity.saveByPremium = activity.isPremium() ? 1 : 0;
                                activity.getVideoStore().recordDownload(activity.isPremium());
                                return true;
                            } else {
                                return false;
                            }
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    return false;
                }

                @Override
                public void onPostExecute(Boolean result) {
                    try {
                        activity.hideLoading();
                        // A null result counts as failure, like false.
                        if (result == null || !result) {
                            showToast(R.string.msg_has_error);
                            return;
                        }
                        // Points the player at the file now in the getDirFor(false) directory
                        // before running the callback and hiding the lock icon.
                        setVideoSource(activity.getVideoStore().getTargetFile(videoEntity.getFileName(), false));
                        if (executeAfterSuccess != null) {
                            executeAfterSuccess.execute();
                        }
                        binding.lockIcon.setVisibility(View.GONE);
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
            });
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Reveals the player over the loading and thumbnail views; playback starts only when the
     * activity is not paused and no ad is showing, otherwise it waits for onResume.
     */
    public final void showPlayerView() {
        binding.playerView.setVisibility(View.VISIBLE);
        binding.loadingView.setVisibility(View.GONE);
        binding.thumbnailView.setVisibility(View.GONE);
        if (!activity.isPaused && !activity.isShowingAd()) {
            player.setPlayWhenReady(true);
        }
    }

    /**
     * Sets nativeLoading unless shouldSkipDelay is true, then asks the system to open the picker
     * for VWPService. If that throws, the general live wallpaper chooser is tried; if that throws
     * too, a toast is shown and nativeLoading is reset to false.
     */
    public void openLiveWallpaperPicker() {
        try {
            if (!AdConfigManager.getInstance().shouldSkipDelay()) {
                AdConfigManager.getInstance().nativeLoading = true;
            }
            Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(activity, VWPService.class));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                Intent intent = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (Exception ex) {
                ex.printStackTrace();
                Toast.makeText(activity, R.string.error_wallpaper_chooser, Toast.LENGTH_LONG).show();
                AdConfigManager.getInstance().nativeLoading = false;
            }
        }
    }

    /**
     * Plays the file when it is already stored; otherwise shows the thumbnail and starts a
     * download that reports to this fragment through FileEventForwarder. The ad load is a separate
     * check: only for a video not yet downloaded, a non-premium user and ads enabled.
     */
    public final void loadVideo(VideoItem videoEntity) {
        File videoFile = activity.getVideoStore().findFile(videoEntity.getFileName());
        if (videoFile != null) {
            initPlayer(videoFile);
        } else {
            binding.thumbnailView.setVisibility(View.VISIBLE);
            ImageLoader.loadWithCallback(binding.thumbnailView, videoEntity.urlThumb,
                    null, null, null);
            activity.downloadVideo(videoEntity, new FileEventForwarder(this));
        }
        if (!videoEntity.isDownloaded() && !activity.isPremium()) {
            if (MyApplication.isAdsEnabled()) {
                activity.loadAd();
            }
        }
    }

    /**
     * Shows the unlock dialog, whose message depends on isPremiumOnly. Cancelling only logs an
     * event; unlocking calls saveVideo with executeAfterUnlock, then logs an event named after the
     * file without its extension.
     */
    public final void requestUnlock(ActivityCommand executeAfterUnlock) {
        try {
            activity.showLimitDialog(R.string.title_unlock_video, getString(activity.isPremiumOnly() ?
                            R.string.msg_notice_unlock_video_only_premium
                            : R.string.msg_notice_unlock_video),
                    false, "DetailVideoRcm",
                    new ConfirmCallback() {
                        @Override
                        public void onCancel() {
                            AnalyticsEvent event = new AnalyticsEvent("VideoRcmActions",
                                    "CancelUnlock");
                            Analytics.logEvent(event);
                        }

                        @Override
                        public void onUnlocked() {
                            saveVideo(executeAfterUnlock);
                            AnalyticsEvent event = new AnalyticsEvent("VideoRcmActUnlocked",
                                    WallpaperUtils.getNameWithoutExtension(videoEntity.getFileName()));
                            Analytics.logEvent(event);
                        }
                    });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public int getTabId() {
        return 18;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_detail_video_rcm;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null && getArguments().containsKey("EXTRA_VIDEO_ENTITY")) {
            videoEntity = (VideoItem) getArguments().getSerializable("EXTRA_VIDEO_ENTITY");
            // The key is removed once read, so from here the entity lives only in the field.
            getArguments().remove("EXTRA_VIDEO_ENTITY");
        }
        // Without an entity the fragment closes and returns before binding is set.
        if (videoEntity == null) {
            close();
            return;
        }
        binding = DetailVideoBinding.bind(view);
        setOnClick(binding.setWallpaperButton,
                clicked -> setAsWallpaper());
        setOnClick(binding.backButton,
                clicked -> close());
        binding.soundSwitch.setChecked(activity.getBoolPref("live_wp_vwp_enable_sound"));
        binding.soundSwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            try {
                activity.putBoolPref("live_wp_vwp_enable_sound", isChecked);
                AnalyticsEvent event = new AnalyticsEvent("VideoRcmActions",
                        isChecked ? "EnableSound" : "DisableSound");
                Analytics.logEvent(event);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        });
        // The lock icon shows only for a non-premium user and a video not yet downloaded.
        binding.lockIcon.setVisibility(activity.isPremium() || videoEntity.isDownloaded() ? View.GONE : View.VISIBLE);
        loadVideo(videoEntity);
    }

    public boolean shouldShowToolbar() {
        return true;
    }

    /**
     * Hiding sets playWhenReady to false and showing sets it to true.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        try {
            player.setPlayWhenReady(!hidden);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            if (player != null) {
                player.pause();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Cancels the download task keyed by the video's url, then releases the player.
            if (videoEntity != null) {
                activity.cancelTask(videoEntity.url);
            }
            if (player != null) {
                player.release();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Resumes only when no ad is showing, the same check showPlayerView makes.
            if (player != null && !activity.isShowingAd()) {
                player.play();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns early when actions are locked or the file is missing. The callback saves the target
     * path, width and height as JSON under live_wp_vwp_current_info, then shows a toast if the
     * live wallpaper is already active or opens the picker otherwise.
     */
    public final void setAsWallpaper() {
        try {
            if (activity.isActionLocked()) {
                return;
            }
            if (isVideoNotReady()) {
                return;
            }
            ActivityCommand executeAfterSuccess = () -> {
                try {
                    JSONObject info = new JSONObject();
                    info.put("p", activity.getVideoStore().getTargetFile(videoEntity.getFileName(), false).getAbsolutePath());
                    info.put("w", videoEntity.width);
                    info.put("h", videoEntity.height);
                    PreferenceStore.getInstance().putString("live_wp_vwp_current_info", info.toString());
                    if (activity.isLiveWallpaperActive) {
                        showToast(R.string.load_photo_success);
                        return;
                    }
                    openLiveWallpaperPicker();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            };
            // A downloaded video runs the callback at once if its file is in the getDirFor(false)
            // directory, else saves first. An undownloaded one needs canRequestUnlock; premium
            // users save directly, others go through requestUnlock.
            if (videoEntity.isDownloaded()) {
                if (activity.getVideoStore().isFileExisting(videoEntity.getFileName(), false)) {
                    executeAfterSuccess.execute();
                } else {
                    saveVideo(executeAfterSuccess);
                }
            } else {
                if (!activity.canRequestUnlock()) {
                    return;
                }
                if (activity.isPremium()) {
                    saveVideo(executeAfterSuccess);
                } else {
                    requestUnlock(executeAfterSuccess);
                }
            }
            // The event name depends on isDownloaded as read at this point.
            AnalyticsEvent event = new AnalyticsEvent(
                    videoEntity.isDownloaded() ? "VideoRcmActSetDLed" : "VideoRcmActSet",
                    WallpaperUtils.getNameWithoutExtension(videoEntity.getFileName()));
            Analytics.logEvent(event);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void close() {
        closeActivity();
    }

    /**
     * Does nothing when the fragment has no activity.
     */
    public void closeActivity() {
        if (activity != null) {
            activity.showMainWithState();
        }
    }

    /**
     * Returns a bundle with the entity under the key newInstance uses, or null when there is no
     * entity or writing it throws.
     */
    public Bundle getSavedState() {
        try {
            if (videoEntity != null) {
                Bundle savedState = new Bundle();
                savedState.putSerializable("EXTRA_VIDEO_ENTITY", videoEntity);
                return savedState;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getScreenName() {
        // The same string is passed to showLimitDialog in requestUnlock.
        return "DetailVideoRcm";
    }
}
