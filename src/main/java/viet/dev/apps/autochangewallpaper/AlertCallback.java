package viet.dev.apps.autochangewallpaper;

/**
 * Answer of a two-button confirm dialog.
 */
public interface AlertCallback {
    void onConfirm();

    void onCancel();
}
