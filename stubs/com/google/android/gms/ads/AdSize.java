// Stand-in for the Google Mobile Ads SDK AdSize (play-services-ads, not served by Maven Central).
// The anchored adaptive banner is as wide as asked and 1/8 of that width high, kept between 50 and 90 dp.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
    private final int widthDp;
    private final int heightDp;

    public AdSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    public static AdSize getPortraitAnchoredAdaptiveBannerAdSize(Context context, int widthDp) {
        return new AdSize(widthDp, Math.max(50, Math.min(90, widthDp / 8)));
    }

    public int getHeightInPixels(Context context) {
        return Math.round(heightDp * context.getResources().getDisplayMetrics().density);
    }
}
