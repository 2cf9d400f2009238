/*
 * Declares the two review calls as Tasks: requestReviewInfo, and launchReviewFlow, which needs an
 * Activity and a ReviewInfo and so runs once a ReviewInfo is at hand.
 */
package viet.dev.apps.autochangewallpaper;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;

public interface ReviewFlow {
    Task launchReviewFlow(Activity activity, ReviewInfo reviewInfo);

    Task requestReviewInfo();
}
