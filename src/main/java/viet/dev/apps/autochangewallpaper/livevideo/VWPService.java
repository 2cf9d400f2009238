package viet.dev.apps.autochangewallpaper.livevideo;

import android.net.Uri;
import android.service.wallpaper.WallpaperService;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.io.File;
import java.util.Objects;

import viet.dev.apps.autochangewallpaper.PreferenceStore;
import viet.dev.apps.autochangewallpaper.VideoWallpaperEvent;

/**
 * The video live wallpaper: loops the video that VideoDetailFragment stored in the pref
 * live_wp_vwp_current_info ({"p": path, "w", "h"}), with sound when live_wp_vwp_enable_sound is on,
 * and posts whether it is active as a sticky VideoWallpaperEvent.
 */
public class VWPService extends WallpaperService {
    @Override
    public Engine onCreateEngine() {
        return new VideoEngine();
    }

    /** The stored video file, or null when none is set or it is gone. */
    public static File getCurrentVideo() {
        try {
            String info = PreferenceStore.getInstance().getString("live_wp_vwp_current_info");
            if (!TextUtils.isEmpty(info)) {
                File file = new File(new JSONObject(info).optString("p"));
                if (file.exists()) {
                    return file;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    public class VideoEngine extends Engine {
        public ExoPlayer player;
        /** The file the player was started on; null when none was set. */
        public File playing;

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            if (!isPreview()) {
                EventBus.getDefault().postSticky(new VideoWallpaperEvent(true));
            }
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            if (player == null) {
                startPlayer(holder);
            }
        }

        public void startPlayer(SurfaceHolder holder) {
            File video = getCurrentVideo();
            playing = video;
            if (video == null) {
                return;
            }
            player = new ExoPlayer.Builder(VWPService.this).build();
            player.setVideoSurfaceHolder(holder);
            player.setRepeatMode(Player.REPEAT_MODE_ALL);
            player.setVolume(PreferenceStore.getInstance().getBoolean("live_wp_vwp_enable_sound") ? 1f : 0f);
            player.setMediaItem(MediaItem.fromUri(Uri.fromFile(video)));
            player.prepare();
            player.setPlayWhenReady(isVisible());
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            // The app changes the video or the sound while this wallpaper runs only in the prefs:
            // they take effect when the wallpaper shows again.
            if (visible && !Objects.equals(getCurrentVideo(), playing)) {
                releasePlayer();
                startPlayer(getSurfaceHolder());
            }
            if (player != null) {
                player.setVolume(PreferenceStore.getInstance().getBoolean("live_wp_vwp_enable_sound") ? 1f : 0f);
                player.setPlayWhenReady(visible);
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            releasePlayer();
            super.onSurfaceDestroyed(holder);
        }

        @Override
        public void onDestroy() {
            releasePlayer();
            if (!isPreview()) {
                EventBus.getDefault().postSticky(new VideoWallpaperEvent(false));
            }
            super.onDestroy();
        }

        private void releasePlayer() {
            if (player != null) {
                player.release();
                player = null;
            }
        }
    }
}
