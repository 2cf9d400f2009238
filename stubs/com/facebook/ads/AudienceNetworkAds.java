// Stand-in for the Meta Audience Network SDK (not served by Maven Central here): no network, no ads.
package com.facebook.ads;

import android.content.Context;

public final class AudienceNetworkAds {
    public static void initialize(Context context) {
    }
}
