package viet.dev.apps.autochangewallpaper.activities;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import viet.dev.apps.autochangewallpaper.HomeFragment;
import viet.dev.apps.autochangewallpaper.R;

/**
 * Starts the app on the Robolectric host the way the launcher does and prints the screen it
 * reaches: mvn test -Dtest=StartLauncher. It plays the host only: the launcher intent, the
 * handover intent SplashActivity starts, and the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public class StartLauncher {

    @Test
    public void launch() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        Intent next = null;
        for (int i = 0; i < 50 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(splash).getNextStartedActivity();
        }
        if (next == null) {
            System.out.println("Reached: SplashActivity (no handover)");
            return;
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Each screen is printed as it appears, so the output shows how far the start got.
        String last = null;
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Fragment screen = main.getSupportFragmentManager().findFragmentById(R.id.mainFrameContent);
            String name = screen == null ? "none" : screen.getClass().getSimpleName();
            if (screen instanceof HomeFragment) {
                Fragment tab = ((HomeFragment) screen).getCurrentFragment();
                name += ", tab " + ((HomeFragment) screen).currentTab
                        + (tab != null ? " (" + tab.getClass().getSimpleName() + ")" : "");
            }
            if (!name.equals(last)) {
                System.out.println("Reached: " + name);
                last = name;
            }
            if (screen instanceof HomeFragment && ((HomeFragment) screen).getCurrentFragment() != null) {
                return;
            }
        }
    }
}
