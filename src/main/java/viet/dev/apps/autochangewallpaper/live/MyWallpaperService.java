package viet.dev.apps.autochangewallpaper.live;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.service.wallpaper.WallpaperService;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import viet.dev.apps.autochangewallpaper.LiveWallpaperSettings;
import viet.dev.apps.autochangewallpaper.RefreshEvent;
import viet.dev.apps.autochangewallpaper.WallpaperServiceEvent;

/**
 * The app's live wallpaper: draws the current photo of the running album (centre-cropped,
 * darkened by the dim amount) and draws again when the app posts a RefreshEvent. It reports
 * whether it runs through the sticky WallpaperServiceEvent that MainActivity reads.
 */
public class MyWallpaperService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new PhotoEngine();
    }

    public class PhotoEngine extends Engine {
        public boolean visible;

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            EventBus.getDefault().register(this);
            if (!isPreview()) {
                EventBus.getDefault().postSticky(new WallpaperServiceEvent(true, false));
            }
        }

        @Override
        public void onDestroy() {
            EventBus.getDefault().unregister(this);
            if (!isPreview()) {
                EventBus.getDefault().postSticky(new WallpaperServiceEvent(false, false));
            }
            super.onDestroy();
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
            if (visible) {
                draw();
            }
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            draw();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(RefreshEvent event) {
            if (visible) {
                draw();
            }
        }

        public void draw() {
            SurfaceHolder holder = getSurfaceHolder();
            Canvas canvas = null;
            try {
                canvas = holder.lockCanvas();
                if (canvas == null) {
                    return;
                }
                canvas.drawColor(Color.BLACK);
                Bitmap bitmap = loadPhoto(canvas.getWidth(), canvas.getHeight());
                if (bitmap != null) {
                    canvas.drawBitmap(bitmap, cropRect(bitmap, canvas.getWidth(), canvas.getHeight()),
                            new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
                    bitmap.recycle();
                }
                int dim = Math.min(LiveWallpaperSettings.getInstance().getDimAmount(), 100);
                if (dim > 0) {
                    canvas.drawColor(Color.argb(dim * 255 / 100, 0, 0, 0));
                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                if (canvas != null) {
                    holder.unlockCanvasAndPost(canvas);
                }
            }
        }
    }

    /**
     * The current photo decoded at about the screen size, or null when there is none.
     */
    public static Bitmap loadPhoto(int width, int height) {
        String path = LiveWallpaperSettings.getInstance().getCurrentUrlLive();
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * The centred part of the bitmap with the screen's aspect ratio.
     */
    public static Rect cropRect(Bitmap bitmap, int width, int height) {
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        if ((long) bw * height > (long) bh * width) {
            int cw = (int) ((long) bh * width / height);
            return new Rect((bw - cw) / 2, 0, (bw + cw) / 2, bh);
        }
        int ch = (int) ((long) bw * height / width);
        return new Rect(0, (bh - ch) / 2, bw, (bh + ch) / 2);
    }
}
