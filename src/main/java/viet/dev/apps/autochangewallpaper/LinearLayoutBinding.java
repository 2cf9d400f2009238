/*
 * View binding whose root view is a LinearLayout.
 */
package viet.dev.apps.autochangewallpaper;

import android.view.View;
import android.widget.LinearLayout;

public final class LinearLayoutBinding implements ViewBinding {
    public final LinearLayout rootView;

    public LinearLayoutBinding(LinearLayout linearLayout) {
        this.rootView = linearLayout;
    }

    /**
     * A null view throws a NullPointerException naming rootView. A view that is not a LinearLayout
     * fails the cast with a ClassCastException.
     */
    public static LinearLayoutBinding bind(View view) {
        if (view == null) {
            throw new NullPointerException("rootView");
        }
        return new LinearLayoutBinding((LinearLayout) view);
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }
}
