package viet.dev.apps.autochangewallpaper;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * View binding for activity_main.
 */
public final class ActivityMainBinding implements ViewBinding {
    public final FrameLayout rootView;
    public final FrameLayout mainFrameContent;
    public final FrameLayout adContainer;
    public final View bottomBar;
    public final FrameLayout dialogFrameContent;

    public ActivityMainBinding(FrameLayout rootView, FrameLayout mainFrameContent, FrameLayout adContainer, View bottomBar, FrameLayout dialogFrameContent) {
        this.rootView = rootView;
        this.mainFrameContent = mainFrameContent;
        this.adContainer = adContainer;
        this.bottomBar = bottomBar;
        this.dialogFrameContent = dialogFrameContent;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityMainBinding bind(View rootView) {
        FrameLayout mainFrameContent = rootView.findViewById(R.id.mainFrameContent);
        if (mainFrameContent == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.mainFrameContent));
        }
        FrameLayout adContainer = rootView.findViewById(R.id.adContainer);
        if (adContainer == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.adContainer));
        }
        View bottomBar = rootView.findViewById(R.id.bottomBar);
        if (bottomBar == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.bottomBar));
        }
        FrameLayout dialogFrameContent = rootView.findViewById(R.id.dialogFrameContent);
        if (dialogFrameContent == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.dialogFrameContent));
        }
        return new ActivityMainBinding((FrameLayout) rootView, mainFrameContent, adContainer, bottomBar, dialogFrameContent);
    }
}
