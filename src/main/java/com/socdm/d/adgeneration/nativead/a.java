/*
 * Handles touches on an information icon. On each press-down it does one of two things: it opens
 * the stored URL in a separate activity, or it animates. It animates when ADGInformationIconView.c
 * returns true and the view from ADGInformationIconView.a has zero width. It then plays the show
 * animation, calls ADGInformationIconView.d on two views, and three seconds later plays the hide
 * animation and calls d again. The delayed work runs on the main looper, and every touch is
 * reported as consumed.
 */
package com.socdm.d.adgeneration.nativead;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.socdm.d.adgeneration.nativead.icon.ADGAnimation;

// Opens the information link on tap, expanding the icon first when it is collapsed.
public class a implements View.OnTouchListener {
    /**
     * URL parsed into an ACTION_VIEW intent whenever a press opens the link.
     */
    public final String a;
    public final ADGInformationIconView d;
    /**
     * b plays right away on the animate path, and c plays when the delayed runnable fires 3000 ms
     * later.
     */
    public final ADGAnimation b;
    public final ADGAnimation c;

    public a(final ADGInformationIconView iconView,
             final String url,
             final ADGAnimation showAnimation,
             final ADGAnimation hideAnimation) {
        this.d = iconView;
        this.a = url;
        this.b = showAnimation;
        this.c = hideAnimation;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Masking drops the pointer-index bits so only the action type is compared, and move and
        // up events fall through to return true.
        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
            if (ADGInformationIconView.c(d)) {
                ADGInformationIconView.a(d).clearAnimation();
                // A nonzero width opens the link directly; a zero width only animates and opens
                // nothing.
                if (ADGInformationIconView.a(d).getWidth() > 0) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(a));
                    // NEW_TASK lets the activity start from the view's context even when that
                    // context is not an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        view.getContext().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // If no app can handle the URL, the failure is only logged and the touch
                        // still counts as consumed.
                        e.printStackTrace();
                    }
                } else {
                    final long initialDelay = 0L;
                    ADGInformationIconView.a(d).startAnimation(b);
                    ADGInformationIconView.d(d, ADGInformationIconView.a(d), true);
                    ADGInformationIconView.d(d, ADGInformationIconView.b(d), false);

                    // After 3000 ms c starts, and a second post with zero delay makes the final d
                    // call run on a later pass of the main loop.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            ADGInformationIconView.a(d).startAnimation(c);
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ADGInformationIconView.d(d, ADGInformationIconView.b(d), true);
                                }
                            }, initialDelay);
                        }
                    }, 3000L);
                }
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(a));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    view.getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }

        return true;
    }
}
