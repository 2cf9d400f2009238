package viet.dev.apps.autochangewallpaper;

/**
 * The limit dialog's answer under the name the settings callbacks use.
 */
public interface ConfirmCallback extends UnlockCallback {
}
