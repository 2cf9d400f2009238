package viet.dev.apps.autochangewallpaper;

import android.view.View;

import viet.dev.apps.autochangewallpaper.activities.RcmAppActivity;

/**
 * Row click of the recommended-apps list; forwards to AppAdapter.onItemClicked.
 */
public final class OnRcmItemClickListener implements View.OnClickListener {
    public final RcmAppActivity.AppAdapter adapter;
    public final RcmAppActivity.AppAdapter.ItemViewHolder holder;

    public OnRcmItemClickListener(RcmAppActivity.AppAdapter adapter, RcmAppActivity.AppAdapter.ItemViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        RcmAppActivity.AppAdapter.onItemClicked(adapter, holder, view);
    }
}
