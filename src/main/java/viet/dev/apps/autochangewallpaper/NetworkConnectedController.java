/*
 * Checks whether a job that requires a CONNECTED network is blocked by the current network state.
 * isConstraintMet selects work specs by their required network type. isSatisfied returns true when
 * the network cannot be used: below API 26 only when disconnected, from API 26 also when connected
 * but not validated.
 */
package viet.dev.apps.autochangewallpaper;

import android.os.Build;

public final class NetworkConnectedController extends ConstraintController {
    public final int threshold;

    public NetworkConnectedController(ConstraintTracker tracker) {
        super(tracker);
        Intrinsics.checkNotNullParameter(tracker, "tracker");
        // getThreshold returns this fixed value of 7.
        this.threshold = 7;
    }

    @Override
    public boolean isConstraintMet(WorkSpec workSpec) {
        Intrinsics.checkNotNullParameter(workSpec, "workSpec");
        return workSpec.constraints.getRequiredNetworkType() == NetworkType.CONNECTED;
    }

    @Override
    public int getThreshold() {
        return this.threshold;
    }

    @Override
    public boolean isSatisfied(Object value) {
        return isSatisfied((NetworkState) value);
    }

    public boolean isSatisfied(NetworkState value) {
        Intrinsics.checkNotNullParameter(value, "value");
        if (Build.VERSION.SDK_INT >= 26) {
            // From API 26 both connected and validated are needed; connected but unvalidated still
            // returns true.
            return (value.isConnected() && value.isValidated()) ? false : true;
        }
        return !value.isConnected();
    }
}
