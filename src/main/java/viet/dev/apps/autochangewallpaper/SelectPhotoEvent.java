package viet.dev.apps.autochangewallpaper;

public class SelectPhotoEvent extends BaseEvent {
    public final int position;
    public final String path;

    public SelectPhotoEvent(int position, String path) {
        this.position = position;
        this.path = path;
    }
}
