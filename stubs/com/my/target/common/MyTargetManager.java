// Stand-in for the myTarget SDK (not served by Maven Central here): no network, no ads.
package com.my.target.common;

import android.content.Context;

public final class MyTargetManager {
    public static void initSdk(Context context) {
    }
}
