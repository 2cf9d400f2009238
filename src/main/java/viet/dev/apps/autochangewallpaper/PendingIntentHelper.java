/*
 * Builds activity PendingIntents with a mutability flag suited to the Android version: immutable
 * requests add FLAG_IMMUTABLE, and mutable ones add FLAG_MUTABLE only from Android 12 (S), where
 * it exists, keeping baseFlags unchanged before that.
 */
package viet.dev.apps.autochangewallpaper;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public abstract class PendingIntentHelper {
    public static int flagsFor(boolean isMutable, int baseFlags){
        if (isMutable) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) return baseFlags;
            return baseFlags | PendingIntent.FLAG_MUTABLE;
        }
        return baseFlags | PendingIntent.FLAG_IMMUTABLE;
    }
    public static PendingIntent getActivityPendingIntent(Context context, int singleRequestCode, Intent actionIntent, int baseFlags, boolean isMutable){
        return PendingIntent.getActivity(context, singleRequestCode, actionIntent, flagsFor(isMutable, baseFlags));
    }
}
