package viet.dev.apps.autochangewallpaper;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The activity that requests and shows interstitials through InterstitialAdManager's gates.
 */
public abstract class AdHost extends AppCompatActivity {

    public abstract void showLoadingDialog();

    public abstract boolean isActivityActive();

    /**
     * Runs the command the ad flow held back until the ad was done.
     */
    public static void notifyComplete(ActivityCommand command) {
        if (command != null) {
            command.execute();
        }
    }
}
