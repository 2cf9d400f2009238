// Stand-in for the Unity Ads SDK (not served by Maven Central here): no network; init completes at once,
// and fails with INVALID_ARGUMENT when no game id is given.
package com.unity3d.ads;

import android.content.Context;
import android.text.TextUtils;

public final class UnityAds {
    public enum UnityAdsInitializationError {
        INTERNAL_ERROR, INVALID_ARGUMENT, AD_BLOCKER_DETECTED
    }

    public static void initialize(Context context, String gameId, IUnityAdsInitializationListener listener) {
        if (TextUtils.isEmpty(gameId)) {
            if (listener != null) {
                listener.onInitializationFailed(UnityAdsInitializationError.INVALID_ARGUMENT, "empty game id");
            }
            return;
        }
        if (listener != null) {
            listener.onInitializationComplete();
        }
    }
}
