/*
 * Displays the policy page in a WebView, showing a progress wheel while a page loads and hiding it
 * when loading finishes, with a close button that finishes the activity.
 */
package viet.dev.apps.autochangewallpaper.activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import viet.dev.apps.autochangewallpaper.BaseActivity2;
import viet.dev.apps.autochangewallpaper.PrivacyPolicyBinding;
import viet.dev.apps.autochangewallpaper.PrivacyPolicyClickListener;
import viet.dev.apps.autochangewallpaper.views.ProgressWheel;

public class PrivacyPolicyActivity extends BaseActivity2 {

    public ProgressWheel progressWheel;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PrivacyPolicyBinding binding = PrivacyPolicyBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        applyInsetsIfNeeded(binding.getRoot());
        binding.btnClose.setOnClickListener(new PrivacyPolicyClickListener(this));
        progressWheel = binding.progressWheel;
        binding.webView.setWebViewClient(new PolicyWebViewClient());
        binding.webView.loadUrl("https://policy-site.example/privacy-policy");
    }

    /**
     * Static hook that finishes the given activity; the view argument is not used.
     */
    public static void onCloseClick(PrivacyPolicyActivity activity, View view) {
        activity.finish();
    }

    public class PolicyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView web, String url) {
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (progressWheel != null) {
                progressWheel.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (progressWheel != null) {
                progressWheel.setVisibility(View.VISIBLE);
            }
        }
    }

}
