package viet.dev.apps.autochangewallpaper;

/**
 * Receives the result of a dialog (an input text, a chosen position or action).
 */
public interface CropParams {
    void onResult(Object result);
}
