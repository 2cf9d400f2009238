package viet.dev.apps.autochangewallpaper;

import android.os.Bundle;

/**
 * What the home photos tab forwards to the child it shows (photos or videos).
 */
public interface HomeChildCallback {
    void setBarVisible(boolean isVisible);

    void onShown();

    void onHidden();

    void onTabPosition(int position);

    void onPageReady();

    void onRelease();

    Bundle getSavedState();
}
