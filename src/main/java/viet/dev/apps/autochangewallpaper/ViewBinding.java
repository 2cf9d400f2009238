package viet.dev.apps.autochangewallpaper;

import android.view.View;

/**
 * A binding of a layout's views (androidx.viewbinding is not served, so the app keeps its own).
 */
public interface ViewBinding {
    View getRoot();
}
