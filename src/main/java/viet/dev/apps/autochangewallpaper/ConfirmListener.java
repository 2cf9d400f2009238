package viet.dev.apps.autochangewallpaper;

/**
 * The confirm-dialog answer under the name the activities use.
 */
public interface ConfirmListener extends AlertCallback {
}
