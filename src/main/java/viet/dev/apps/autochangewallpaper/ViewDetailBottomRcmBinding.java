/*
 * Binds a layout of six LinearLayout children inside a LinearLayout root and keeps one field per
 * view. inflate builds the view from view_detail_bottom_rcm and hands it to bind. bind looks each
 * child up by id and throws a NullPointerException naming the first one it cannot find.
 */
package viet.dev.apps.autochangewallpaper;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public final class ViewDetailBottomRcmBinding implements LayoutBinding {
    public final LinearLayout btnAddToAlbum;
    public final LinearLayout btnDL;
    public final LinearLayout btnSetAs;
    public final LinearLayout rootView;
    public final LinearLayout vAddToAlbum;
    public final LinearLayout vDL;
    public final LinearLayout vSetAs;

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }

    /**
     * Arguments follow the field order: root, the three btn views, then the three v views; bind
     * passes them in that order.
     */
    public ViewDetailBottomRcmBinding(LinearLayout linearLayout, LinearLayout linearLayout2, LinearLayout linearLayout3, LinearLayout linearLayout4, LinearLayout linearLayout5, LinearLayout linearLayout6, LinearLayout linearLayout7) {
        this.rootView = linearLayout;
        this.btnAddToAlbum = linearLayout2;
        this.btnDL = linearLayout3;
        this.btnSetAs = linearLayout4;
        this.vAddToAlbum = linearLayout5;
        this.vDL = linearLayout6;
        this.vSetAs = linearLayout7;
    }

    public static ViewDetailBottomRcmBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching, so the parent only supplies layout params; adding happens
        // below, and when attachToParent is true the parent must be non-null.
        View view = inflater.inflate(R.layout.view_detail_bottom_rcm, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static ViewDetailBottomRcmBinding bind(View rootView) {
        // id always holds the view currently being looked up, so a failed lookup reports that
        // view's resource name.
        int id = R.id.btnAddToAlbum;
        LinearLayout linearLayout2 = (LinearLayout) ViewFinder.findChildViewById(rootView, R.id.btnAddToAlbum);
        if (linearLayout2 != null) {
            id = R.id.btnDL;
            LinearLayout linearLayout3 = (LinearLayout) ViewFinder.findChildViewById(rootView, R.id.btnDL);
            if (linearLayout3 != null) {
                id = R.id.btnSetAs;
                LinearLayout linearLayout4 = (LinearLayout) ViewFinder.findChildViewById(rootView, R.id.btnSetAs);
                if (linearLayout4 != null) {
                    id = R.id.vAddToAlbum;
                    LinearLayout linearLayout5 = (LinearLayout) ViewFinder.findChildViewById(rootView, R.id.vAddToAlbum);
                    if (linearLayout5 != null) {
                        id = R.id.vDL;
                        LinearLayout linearLayout6 = (LinearLayout) ViewFinder.findChildViewById(rootView, R.id.vDL);
                        if (linearLayout6 != null) {
                            id = R.id.vSetAs;
                            LinearLayout linearLayout7 = (LinearLayout) ViewFinder.findChildViewById(rootView, R.id.vSetAs);
                            if (linearLayout7 != null) {
                                // The root is cast without a check, so a root that is not a
                                // LinearLayout throws ClassCastException here.
                                return new ViewDetailBottomRcmBinding((LinearLayout) rootView, linearLayout2, linearLayout3, linearLayout4, linearLayout5, linearLayout6, linearLayout7);
                            }
                        }
                    }
                }
            }
        }
        // Example: if btnSetAs is missing, id is R.id.btnSetAs, and the message ends with the full
        // resource name that getResourceName returns for it.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
