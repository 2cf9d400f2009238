package viet.dev.apps.autochangewallpaper;

import java.io.File;
import java.util.LinkedHashMap;

import kotlinx.coroutines.Job;

/**
 * Downloads one video file in the background for MainActivity.downloadVideo. The running download
 * is kept in the activity's task map under its url, so cancelTask(url) stops it.
 */
public class VideoDownloader {
    public static void download(WallpaperTaskRunner runner, LinkedHashMap<String, CancelableTask> tasks, String url,
                                File folder, String fileName, long size, String tag, FileEventListener listener) {
        if (tasks.containsKey(url)) {
            return;
        }
        Job job = runner.executeWith(url, new BackgroundTask<String, File>() {
            @Override
            public File doInBackground(String videoUrl) {
                try {
                    if (!folder.exists()) {
                        folder.mkdirs();
                    }
                    if (WallpaperUtils.downloadToFile(videoUrl, true, folder, folder, fileName, 10000, 15000, 16384, tag)) {
                        File file = new File(folder, fileName);
                        if (file.exists()) {
                            return file;
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void onPostExecute(File file) {
                tasks.remove(url);
                if (listener != null) {
                    listener.onFileEvent(url, file != null, file);
                }
            }
        });
        if (job != null) {
            tasks.put(url, () -> job.cancel(null));
        }
    }
}
