package viet.dev.apps.autochangewallpaper;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of the screens that inflate one layout (getLayoutId), may receive events while they exist
 * (usesEventBus) and are told when a dialog fragment covers them.
 */
public abstract class BaseFragment2 extends BaseFragment {
    // True while a dialog fragment covers this screen (BaseActivity2.showDialogFragment).
    public boolean dialogShown;

    // The layout inflated by onCreateView; 0 leaves the view to the subclass.
    public int getLayoutId() {
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            return inflater.inflate(layoutId, container, false);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    // Spans per row of the screen's grid (BaseImageAdapter).
    public int getSpanCount() {
        return 3;
    }

    // A screen that has @Subscribe methods returns true to receive events while it exists.
    public boolean usesEventBus() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (usesEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        if (usesEventBus()) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    public void setDialogShown(boolean shown) {
        this.dialogShown = shown;
    }

    public boolean isDialogShown() {
        return this.dialogShown;
    }

    // Called after a screen's menu state changed (popup shown, mode switched); a screen with menu
    // items that depend on it refreshes them.
    public void refreshMenu() {
    }
}
