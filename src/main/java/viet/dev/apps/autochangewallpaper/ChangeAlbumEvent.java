package viet.dev.apps.autochangewallpaper;

public class ChangeAlbumEvent extends BaseEvent {
    public final long albumId;

    public ChangeAlbumEvent(long albumId) {
        this.albumId = albumId;
    }
}
