package viet.dev.apps.autochangewallpaper;

import java.io.File;

/**
 * Told when a file download started for a screen has ended: the url, whether it succeeded, and
 * the saved file.
 */
public interface FileEventListener {
    void onFileEvent(String name, boolean success, File file);
}
