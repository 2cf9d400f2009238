package viet.dev.apps.autochangewallpaper;

import android.view.View;

/**
 * Child lookup used by the hand-written view bindings.
 */
public final class ViewFinder {
    private ViewFinder() {
    }

    /** Returns the view with the given id under rootView, or null when there is none. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findChildViewById(View rootView, int id) {
        return (T) rootView.findViewById(id);
    }
}
