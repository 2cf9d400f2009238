package viet.dev.apps.autochangewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    private Activity activity;
    private final List<Object> results = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void limitDialogReportsTheChosenUnlockAndZeroOnBack() {
        LimitDialog dialog = new LimitDialog(activity);
        dialog.show(true, R.string.title_limit, "msg", results::add);
        assertEquals(View.GONE, dialog.findViewById(R.id.btnWatchAd).getVisibility());
        dialog.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        dialog.show(false, R.string.title_limit, "msg", results::add);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btnWatchAd).getVisibility());
        dialog.findViewById(R.id.btnWatchAd).performClick();
        dialog.show(false, R.string.title_limit, "msg", results::add);
        dialog.findViewById(R.id.btnPremium).performClick();

        assertEquals(3, results.size());
        assertEquals(0, results.get(0));
        assertEquals(2, results.get(1));
        assertEquals(1, results.get(2));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void seekDialogWorksInShownUnitsFromMin() {
        SeekDialog dialog = new SeekDialog(activity);
        dialog.show(15, "title", 10, 60, results::add);
        SeekBar bar = dialog.findViewById(R.id.seekBar);
        assertEquals(50, bar.getMax());
        assertEquals(5, bar.getProgress());
        bar.setProgress(20);
        dialog.findViewById(R.id.btnOk).performClick();
        assertEquals(30, results.get(0));
    }

    @Test
    public void choiceDialogConfirmsOrCancelsAndHidesMissingTexts() {
        AlertCallback callback = new AlertCallback() {
            @Override
            public void onConfirm() {
                results.add("confirm");
            }

            @Override
            public void onCancel() {
                results.add("cancel");
            }
        };
        ChoiceDialog dialog = new ChoiceDialog(activity);
        dialog.show(null, "content", "ok", "cancel", callback);
        assertEquals(View.GONE, dialog.tvTitle.getVisibility());
        dialog.btnOk.performClick();
        dialog.show("t", "content", "ok", "cancel", callback);
        dialog.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, results.size());
        assertEquals("confirm", results.get(0));
        assertEquals("cancel", results.get(1));
        assertEquals(View.VISIBLE, dialog.tvTitle.getVisibility());
    }
}
