package viet.dev.apps.autochangewallpaper;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The 300 ms double-click guard that BaseActivity puts on every click listener it sets. */
@RunWith(RobolectricTestRunner.class)
public class ClickGuardTest {

    public static class HostActivity extends BaseActivity {
    }

    @Test
    public void clicksWithin300msOfTheLastAcceptedClickAreDropped() {
        ActivityController<HostActivity> controller = Robolectric.buildActivity(HostActivity.class).setup();
        HostActivity activity = controller.get();
        View first = new View(activity);
        View second = new View(activity);
        int[] clicks = new int[1];
        activity.setClickListener(first, v -> clicks[0]++);
        activity.setOnClick(second, v -> clicks[0]++);

        first.performClick();
        assertEquals(1, clicks[0]);
        long accepted = activity.lastClickTime;

        // One timestamp for the whole activity: a click on another view is dropped too, and a
        // dropped click does not move the window.
        second.performClick();
        assertEquals(1, clicks[0]);
        assertEquals(accepted, activity.lastClickTime);

        // The guard reads the wall clock; moving the accepted click back stands for time passing.
        activity.lastClickTime = System.currentTimeMillis() - 250;
        first.performClick();
        assertEquals(1, clicks[0]);

        activity.lastClickTime = System.currentTimeMillis() - 300;
        second.performClick();
        assertEquals(2, clicks[0]);

        // Coming back to the screen lets the first click through at once.
        controller.pause().resume();
        first.performClick();
        assertEquals(3, clicks[0]);
    }
}
