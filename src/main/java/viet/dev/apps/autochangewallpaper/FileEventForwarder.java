/*
 * Forwards each file event's name, success flag and file to VideoDetailFragment.onCachedFileReady,
 * together with the owner fragment stored at construction.
 */
package viet.dev.apps.autochangewallpaper;

import java.io.File;

public final class FileEventForwarder implements FileEventListener {
    @Override
    public final void onFileEvent(String name, boolean success, File file) {
        VideoDetailFragment.onCachedFileReady(owner, name, success, file);
    }

    public FileEventForwarder(VideoDetailFragment owner) {
        this.owner = owner;
    }

    public final VideoDetailFragment owner;
}
