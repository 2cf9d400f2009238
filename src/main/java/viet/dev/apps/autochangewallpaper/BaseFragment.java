package viet.dev.apps.autochangewallpaper;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import viet.dev.apps.autochangewallpaper.activities.MainActivity;

/**
 * Base of every screen fragment shown by MainActivity: the host activity, clicks through the
 * activity's 300 ms guard, messages, dialogs and background tasks through the activity.
 */
public abstract class BaseFragment extends Fragment {
    // The host activity. The three names are one value: they are set together in onAttach and
    // cleared together in onDetach, and nothing else assigns them.
    public MainActivity mainActivity;
    public MainActivity activity;
    public MainActivity hostActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MainActivity) {
            mainActivity = activity = hostActivity = (MainActivity) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mainActivity = activity = hostActivity = null;
    }

    public String getScreenTag() {
        return getClass().getSimpleName();
    }

    public String getScreenName() {
        return getScreenTag();
    }

    // True once the screen has left its activity, or the activity is going away.
    public boolean isUnavailable() {
        return mainActivity == null || !isAdded() || mainActivity.isInvalid();
    }

    public boolean isPremium() {
        return mainActivity != null && mainActivity.isPremium();
    }

    // Leaves the screen for home, restored to its saved state.
    public void goBack() {
        if (mainActivity != null) {
            mainActivity.showMainWithState();
        }
    }

    public void launchActivity(Intent intent) {
        try {
            startActivity(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    // Clicks go through the activity's 300 ms double-click guard.

    public void setOnClick(View view, ActionClickListener listener) {
        if (mainActivity != null) {
            mainActivity.setClickListener(view, listener);
        }
    }

    public void setClickListener(View view, ActionClickListener listener) {
        setOnClick(view, listener);
    }

    // Messages and dialogs of the activity.

    public void showToast(int resId) {
        if (mainActivity != null) {
            mainActivity.showToast(resId);
        }
    }

    public void showToast(String message) {
        if (mainActivity != null) {
            mainActivity.showToast(message);
        }
    }

    public void showMessage(int resId) {
        showMessage(getString(resId), true);
    }

    public void showMessage(String message, boolean cancelable) {
        if (mainActivity != null) {
            mainActivity.showTextMessage(message, cancelable);
        }
    }

    public void showMessageDialog(String message, boolean cancelable, DialogInterface.OnDismissListener listener) {
        if (mainActivity != null) {
            mainActivity.showMessageDialog(message, cancelable, listener);
        }
    }

    public void showConfirmDialog(String message, String cancel, String ok, AlertCallback callback) {
        try {
            if (mainActivity.choiceDialog == null) {
                mainActivity.choiceDialog = new ChoiceDialog(mainActivity);
            }
            mainActivity.choiceDialog.show(null, message, ok, cancel, callback);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void showLoading(String message, boolean cancelable) {
        if (mainActivity != null) {
            mainActivity.showLoading(message, cancelable);
        }
    }

    public void hideLoading() {
        if (mainActivity != null) {
            mainActivity.hideLoading();
        }
    }

    public boolean isLoading() {
        return mainActivity != null && mainActivity.loadingDialog != null && mainActivity.loadingDialog.isShowing();
    }

    // Background work on the activity's task runner; results come back on the main thread.

    public void runTask(BackgroundTask task) {
        if (mainActivity != null) {
            mainActivity.getTaskRunner().runSafely(task);
        }
    }

    // Integer varargs: the editor's move task reads its params as Integer[].
    public void runTask(PhotoMoveTask task, Integer... params) {
        if (mainActivity != null) {
            mainActivity.getTaskRunner().runWithParams(task, params);
        }
    }

    public void runInBackground(Object param, ResultCallback callback) {
        if (mainActivity != null) {
            mainActivity.getTaskRunner().fetchWithResult(param, callback);
        }
    }

    public void runAsync(Callback2 callback) {
        if (mainActivity != null) {
            mainActivity.getTaskRunner().cleanUp(callback);
        }
    }
}
