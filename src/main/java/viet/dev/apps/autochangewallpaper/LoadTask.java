package viet.dev.apps.autochangewallpaper;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * Runs one recommended-video download round on a worker thread: selects the albums, loads and
 * saves each one, reports the counts, and hands the report's answer (run another round or not) to
 * the main thread.
 */
public class LoadTask {
    public interface DoneCallback<T> {
        void handleResult(T result);
    }

    private volatile boolean cancelled;

    public <T> void execute(final VideoRcmCallback<T> callback, final String folder, final DoneCallback<Boolean> done) {
        cancelled = false;
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            boolean more = false;
            try {
                ArrayList albums = callback.selectItems(folder);
                if (albums != null && !albums.isEmpty()) {
                    int saved = 0;
                    StringBuilder tags = new StringBuilder();
                    StringBuilder errors = new StringBuilder();
                    for (Object album : albums) {
                        if (cancelled) {
                            return;
                        }
                        VideoRcmLoadResult result = callback.loadAlbum((T) album);
                        if (result != null && callback.saveResult(result)) {
                            saved++;
                            tags.append(result.getTag());
                        } else {
                            errors.append(result == null ? "L" : "S");
                        }
                    }
                    more = callback.reportResult(albums.size(), saved, tags.toString(), errors.toString());
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
            final boolean result = more;
            if (!cancelled) {
                main.post(() -> done.handleResult(result));
            }
        }, "VideoRcmLoad").start();
    }

    public void cancel() {
        cancelled = true;
    }
}
