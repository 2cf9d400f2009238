package viet.dev.apps.autochangewallpaper;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * View binding for item_app_recommend.
 */
public final class RecommendedAppBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final LinearLayout itemLayout;
    public final ImageView icon;
    public final TextView title;
    public final TextView description;

    public RecommendedAppBinding(LinearLayout rootView, LinearLayout itemLayout, ImageView icon, TextView title, TextView description) {
        this.rootView = rootView;
        this.itemLayout = itemLayout;
        this.icon = icon;
        this.title = title;
        this.description = description;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static RecommendedAppBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static RecommendedAppBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_app_recommend, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static RecommendedAppBinding bind(View rootView) {
        LinearLayout itemLayout = rootView.findViewById(R.id.itemLayout);
        if (itemLayout == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.itemLayout));
        }
        ImageView icon = rootView.findViewById(R.id.icon);
        if (icon == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.icon));
        }
        TextView title = rootView.findViewById(R.id.title);
        if (title == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.title));
        }
        TextView description = rootView.findViewById(R.id.description);
        if (description == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.description));
        }
        return new RecommendedAppBinding((LinearLayout) rootView, itemLayout, icon, title, description);
    }
}
