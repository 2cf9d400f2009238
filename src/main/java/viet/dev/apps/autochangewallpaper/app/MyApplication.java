package viet.dev.apps.autochangewallpaper.app;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.work.Configuration;

import java.util.Locale;
import java.util.UUID;

import viet.dev.apps.autochangewallpaper.PreferenceStore;

/**
 * The Application. Holds the process-wide context and answers the identity, network, version and
 * premium questions that the screens and managers ask through static calls.
 */
public class MyApplication extends Application implements Configuration.Provider {
    public static volatile MyApplication instance;
    public static String installId;

    /** WorkManager starts on its first use with this (the build merges no library manifest). */
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public static Context getContext() {
        return getAppContext();
    }

    public static String getAppId() {
        return getAppContext().getPackageName();
    }

    /**
     * The version code of the installed package, 0 when it can't be read.
     */
    public static int getAppVersion() {
        try {
            Context context = getAppContext();
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (Throwable t) {
            t.printStackTrace();
            return 0;
        }
    }

    /**
     * Short app name used as a prefix of analytics event names.
     */
    public static String getAppTag() {
        String id = getAppId();
        return id.substring(id.lastIndexOf('.') + 1);
    }

    /**
     * The device's ANDROID_ID (getDeviceId would clash with Context.getDeviceId).
     */
    @SuppressLint("HardwareIds")
    public static String getAndroidId() {
        String id = Settings.Secure.getString(getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getDeviceInfo() {
        return Build.MANUFACTURER + "_" + Build.MODEL + "_" + Build.VERSION.SDK_INT;
    }

    /**
     * A random id made on first use and kept in the preference store. It is also the user id
     * that settings show and analytics send.
     */
    public static synchronized String getInstallId() {
        if (TextUtils.isEmpty(installId)) {
            PreferenceStore store = PreferenceStore.getInstance();
            installId = store.getString("install_id");
            if (TextUtils.isEmpty(installId)) {
                installId = UUID.randomUUID().toString();
                store.putString("install_id", installId);
            }
        }
        return installId;
    }

    /**
     * The SIM country when there is one, else the locale's country, upper case.
     */
    public static String getCountry() {
        String country = null;
        try {
            TelephonyManager tm = (TelephonyManager) getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                country = tm.getSimCountryIso();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        return country.toUpperCase(Locale.US);
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm == null ? null : cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    public static boolean isOnline() {
        return isNetworkAvailable();
    }

    public static boolean isPremium() {
        return PreferenceStore.getInstance().getBoolean("is_premium_version");
    }

    /**
     * Ads are off for premium users.
     */
    public static boolean isAdsEnabled() {
        return !isPremium();
    }

    /**
     * Ads can be requested only while online.
     */
    public static boolean isAdsReady() {
        return isNetworkAvailable();
    }
}
