package viet.dev.apps.autochangewallpaper;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

/**
 * Hands new window insets to BaseActivity2.onApplyWindowInsets.
 */
public class WindowInsetsListener implements OnApplyWindowInsetsListener {
    public final BaseActivity2 activity;

    public WindowInsetsListener(BaseActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        return BaseActivity2.onApplyWindowInsets(activity, view, insets);
    }
}
