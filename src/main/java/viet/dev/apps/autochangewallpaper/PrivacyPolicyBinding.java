package viet.dev.apps.autochangewallpaper;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import viet.dev.apps.autochangewallpaper.views.ProgressWheel;

/**
 * View binding for activity_privacy_policy.
 */
public final class PrivacyPolicyBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final View btnClose;
    public final ProgressWheel progressWheel;
    public final WebView webView;

    public PrivacyPolicyBinding(LinearLayout rootView, View btnClose, ProgressWheel progressWheel, WebView webView) {
        this.rootView = rootView;
        this.btnClose = btnClose;
        this.progressWheel = progressWheel;
        this.webView = webView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static PrivacyPolicyBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static PrivacyPolicyBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_privacy_policy, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static PrivacyPolicyBinding bind(View rootView) {
        View btnClose = rootView.findViewById(R.id.btnClose);
        if (btnClose == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.btnClose));
        }
        ProgressWheel progressWheel = rootView.findViewById(R.id.progressWheel);
        if (progressWheel == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.progressWheel));
        }
        WebView webView = rootView.findViewById(R.id.webView);
        if (webView == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.webView));
        }
        return new PrivacyPolicyBinding((LinearLayout) rootView, btnClose, progressWheel, webView);
    }
}
