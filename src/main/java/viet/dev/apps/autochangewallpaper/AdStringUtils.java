package viet.dev.apps.autochangewallpaper;

import android.text.TextUtils;

/**
 * Tells an ad network from the form of an ad id: AdMob ids start with "ca-app-pub-" (or "/" for
 * an Ad Manager unit), Audience Network placements are "appId_placementId" digits, myTarget slots
 * are plain digits, AppLovin MAX units are 16 hex characters and Unity placements are names.
 */
public final class AdStringUtils {

    public static boolean isGoogleId(String id) {
        return !TextUtils.isEmpty(id) && (id.startsWith("ca-app-pub-") || id.startsWith("/"));
    }

    public static boolean isFacebookId(String id) {
        return !TextUtils.isEmpty(id) && id.matches("\\d+_\\d+");
    }

    public static boolean isMyTargetId(String id) {
        return !TextUtils.isEmpty(id) && id.matches("\\d+");
    }

    public static boolean isAppLovinId(String id) {
        return !TextUtils.isEmpty(id) && id.matches("[0-9a-fA-F]{16}");
    }

    public static boolean isUnityId(String id) {
        return !TextUtils.isEmpty(id) && !isAppLovinId(id) && id.matches("[A-Za-z][A-Za-z0-9_]*");
    }

    public static boolean isSupportedId(String id) {
        return isGoogleId(id) || isFacebookId(id) || isMyTargetId(id) || isAppLovinId(id) || isUnityId(id);
    }
}
