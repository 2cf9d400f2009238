package viet.dev.apps.autochangewallpaper;

import android.view.View;

/**
 * A click handler that BaseActivity2.setClickListener wraps in the 300 ms double-click guard.
 */
public interface ActionClickListener {
    void onClick(View view);
}
