package viet.dev.apps.autochangewallpaper;

import android.view.View;

/**
 * Hands a click to BaseActivity.onDebouncedClick, which drops it when it comes within 300 ms of
 * the last accepted click in the same activity.
 */
public class DebouncedClickListener implements View.OnClickListener {
    public final BaseActivity activity;
    public final ActionClickListener listener;

    public DebouncedClickListener(BaseActivity activity, ActionClickListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        BaseActivity.onDebouncedClick(activity, listener, view);
    }
}
