package viet.dev.apps.autochangewallpaper;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import viet.dev.apps.autochangewallpaper.activities.MainActivity;

/**
 * First screen of MainActivity (code 12). It starts the initial data load and opens the main
 * screen once MainActivity reports the config ready (onReady) or the config load has ended,
 * checked every 500 ms; the main screen opens after 15 s (the config timeout) at the latest.
 */
public class SplashFragment extends Fragment {
    public static final long CHECK_MS = 500L;
    public static final long MAX_WAIT_MS = 15000L;

    public boolean opened;
    public long waited;
    public final Runnable openTask = this::checkReady;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_splash, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MainActivity activity = (MainActivity) getActivity();
        if (activity == null) {
            return;
        }
        activity.startLoading("Splash");
        view.post(openTask);
    }

    public void checkReady() {
        MainActivity activity = (MainActivity) getActivity();
        View view = getView();
        if (activity == null || view == null) {
            return;
        }
        if (!activity.isFetchingConfig || waited >= MAX_WAIT_MS) {
            onReady();
        } else {
            waited += CHECK_MS;
            view.postDelayed(openTask, CHECK_MS);
        }
    }

    @Override
    public void onDestroyView() {
        View view = getView();
        if (view != null) {
            view.removeCallbacks(openTask);
        }
        super.onDestroyView();
    }

    public void onReady() {
        MainActivity activity = (MainActivity) getActivity();
        if (opened || activity == null || activity.isInvalid()) {
            return;
        }
        opened = true;
        activity.currentFragment = 0;
        activity.showMain();
    }
}
