// Stand-in for the Google Mobile Ads SDK (play-services-ads, not served by Maven Central): no network, no ads.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    public static void initialize(Context context) {
    }
}
