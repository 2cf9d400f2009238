/*
 * Tracks one integer network type for the process and pushes changes to weakly held listeners. The
 * constructor registers a receiver for connectivity broadcasts, and each broadcast recomputes the
 * type from the active network. On API 31 and up, a result of 5 first goes through telephony
 * display info for a possible override. updateNetworkType is the single write path, storing under
 * stateLock and notifying only on a real change.
 */
package viet.dev.apps.autochangewallpaper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyCallback;
import android.telephony.TelephonyDisplayInfo;
import android.telephony.TelephonyManager;

import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.Util;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public final class NetworkTypeMonitor {
    /**
     * Created by the synchronized getInstance; only the first caller's Context registers the
     * receiver, and later contexts are ignored.
     */
    public static NetworkTypeMonitor instance;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Copy-on-write list whose iterators walk a snapshot, so removing cleared references during
     * iteration, as updateNetworkType and removeClearedListeners do, never throws
     * ConcurrentModificationException.
     */
    public final CopyOnWriteArrayList<WeakReference<NetworkTypeListener>> listeners = new CopyOnWriteArrayList<>();
    public final Object stateLock = new Object();
    /**
     * Starts at 0 and is read and written only under stateLock.
     */
    public int networkType = 0;

    public interface NetworkTypeListener {
        void onNetworkTypeChanged(int networkType);
    }

    public NetworkTypeMonitor(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        context.registerReceiver(new ConnectivityReceiver(), intentFilter);
    }

    /**
     * Returns 0 when there is no ConnectivityManager or reading the active network is denied, and
     * 1 when no network is connected. Type 1 gives 2, type 6 gives 5 and type 9 gives 7. Types 0,
     * 4 and 5 defer to the subtype mapping, and any other type gives 8.
     */
    public static int detectNetworkType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
        if (connectivityManager == null) {
            return 0;
        }
        NetworkInfo activeNetworkInfo;
        try {
            activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        } catch (SecurityException e) {
            return 0;
        }
        if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
            return 1;
        }
        int type = activeNetworkInfo.getType();
        if (type != 0) {
            if (type == 1) {
                return 2;
            }
            if (type != 4 && type != 5) {
                if (type != 6) {
                    return type != 9 ? 8 : 7;
                }
                return 5;
            }
        }
        return mapSubtype(activeNetworkInfo);
    }

    public static synchronized NetworkTypeMonitor getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkTypeMonitor(context);
        }
        return instance;
    }

    public static int getNetworkType(Context context) {
        return detectNetworkType(context);
    }

    public int getCurrentNetworkType() {
        synchronized (this.stateLock) {
            return this.networkType;
        }
    }

    /**
     * Subtypes 1 and 2 give 3, subtypes 3 to 12, 14, 15 and 17 give 4, 13 gives 5 and 18 gives 2.
     * Subtype 20 gives 9 on API 29 and later, else 0, and every other subtype gives 6.
     */
    public static int mapSubtype(NetworkInfo networkInfo) {
        switch (networkInfo.getSubtype()) {
            case 1:
            case 2:
                return 3;
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 14:
            case 15:
            case 17:
                return 4;
            case 13:
                return 5;
            case 18:
                return 2;
            case 20:
                if (Util.SDK_INT >= 29) {
                    return 9;
                }
                return 0;
            default:
                return 6;
        }
    }

    /**
     * Drops entries whose listener has been garbage-collected, so dead references do not pile up
     * as listeners come and go.
     */
    public final void removeClearedListeners() {
        Iterator<WeakReference<NetworkTypeListener>> it = this.listeners.iterator();
        while (it.hasNext()) {
            WeakReference<NetworkTypeListener> next = it.next();
            if (next.get() == null) {
                this.listeners.remove(next);
            }
        }
    }

    /**
     * The check-and-set happens under the lock but notification happens after it is released, so
     * listeners can call getCurrentNetworkType. Setting the same value again produces no callback.
     */
    public final void updateNetworkType(int newType) {
        synchronized (this.stateLock) {
            if (this.networkType == newType) {
                return;
            }
            this.networkType = newType;
        }
        Iterator<WeakReference<NetworkTypeListener>> it = this.listeners.iterator();
        while (it.hasNext()) {
            WeakReference<NetworkTypeListener> next = it.next();
            NetworkTypeListener networkTypeListener = next.get();
            if (networkTypeListener != null) {
                networkTypeListener.onNetworkTypeChanged(newType);
            } else {
                this.listeners.remove(next);
            }
        }
    }

    /**
     * Posting rather than calling directly makes the first callback arrive on the main thread
     * after addListener returns, carrying whatever value is current when it runs.
     */
    public void addListener(final NetworkTypeListener listener) {
        removeClearedListeners();
        this.listeners.add(new WeakReference<>(listener));
        this.mainHandler.post(() -> {
            int currentType = getCurrentNetworkType();
            listener.onNetworkTypeChanged(currentType);
        });
    }

    public final class ConnectivityReceiver extends BroadcastReceiver {
        public ConnectivityReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            int networkType = NetworkTypeMonitor.getNetworkType(context);
            // On API 31 and up a result of 5 is not stored directly; the telephony path stores 5
            // or 10 instead.
            if (Util.SDK_INT >= 31 && networkType == 5) {
                NetworkTypeMonitor.TelephonyHelper.registerDisplayCallback(context, NetworkTypeMonitor.this);
            } else {
                NetworkTypeMonitor.setNetworkType(NetworkTypeMonitor.this, networkType);
            }
        }
    }

    public abstract static class TelephonyHelper {
        public static void registerDisplayCallback(Context context, NetworkTypeMonitor monitor) {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) Assertions.checkNotNull((TelephonyManager) context.getSystemService("phone"));
                DisplayInfoCallback callback = new DisplayInfoCallback(monitor);
                // Registering delivers the current display info once; the callback is not kept afterwards
                telephonyManager.registerTelephonyCallback(context.getMainExecutor(), callback);
                telephonyManager.unregisterTelephonyCallback(callback);
            } catch (RuntimeException e) {
                NetworkTypeMonitor.setNetworkType(monitor, 5);
            }
        }

        public static final class DisplayInfoCallback extends TelephonyCallback implements TelephonyCallback.DisplayInfoListener {
            public final NetworkTypeMonitor monitor;

            public DisplayInfoCallback(NetworkTypeMonitor monitor) {
                this.monitor = monitor;
            }

            @Override
            public void onDisplayInfoChanged(TelephonyDisplayInfo telephonyDisplayInfo) {
                int overrideNetworkType = telephonyDisplayInfo.getOverrideNetworkType();
                // Override types 3, 4 and 5 are stored as 10; any other override keeps 5.
                NetworkTypeMonitor.setNetworkType(this.monitor, (overrideNetworkType == 3 || overrideNetworkType == 4 || overrideNetworkType == 5) ? 10 : 5);
            }
        }
    }

    /**
     * Static entry used by the receiver and the telephony paths, so every write goes through
     * updateNetworkType.
     */
    public static void setNetworkType(NetworkTypeMonitor monitor, int networkType) {
        monitor.updateNetworkType(networkType);
    }
}
