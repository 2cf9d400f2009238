package viet.dev.apps.autochangewallpaper;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RatingBar;

/**
 * View binding for dialog_rate.
 */
public final class RateDialogBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final RatingBar ratingBar;
    public final CheckBox cbNeverAsk;
    public final View btnLater;
    public final View btnRate;

    public RateDialogBinding(LinearLayout rootView, RatingBar ratingBar, CheckBox cbNeverAsk, View btnLater, View btnRate) {
        this.rootView = rootView;
        this.ratingBar = ratingBar;
        this.cbNeverAsk = cbNeverAsk;
        this.btnLater = btnLater;
        this.btnRate = btnRate;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static RateDialogBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static RateDialogBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_rate, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static RateDialogBinding bind(View rootView) {
        RatingBar ratingBar = rootView.findViewById(R.id.ratingBar);
        if (ratingBar == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.ratingBar));
        }
        CheckBox cbNeverAsk = rootView.findViewById(R.id.cbNeverAsk);
        if (cbNeverAsk == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.cbNeverAsk));
        }
        View btnLater = rootView.findViewById(R.id.btnLater);
        if (btnLater == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.btnLater));
        }
        View btnRate = rootView.findViewById(R.id.btnRate);
        if (btnRate == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.btnRate));
        }
        return new RateDialogBinding((LinearLayout) rootView, ratingBar, cbNeverAsk, btnLater, btnRate);
    }
}
