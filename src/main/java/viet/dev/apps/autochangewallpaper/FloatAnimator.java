package viet.dev.apps.autochangewallpaper;

import android.os.SystemClock;

/**
 * A value animated from one float to another over a duration, advanced by update() on each frame;
 * the listener runs when it ends.
 */
public class FloatAnimator {
    public interface Listener {
        void onEnd();
    }

    public float from;
    public float to;
    public float value;
    public int duration;
    public long startTime;
    public boolean running;
    public Listener listener;

    public static FloatAnimator create() {
        return new FloatAnimator();
    }

    public FloatAnimator setFrom(float from) {
        this.from = from;
        return this;
    }

    public FloatAnimator setTo(float to) {
        this.to = to;
        return this;
    }

    public FloatAnimator setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public FloatAnimator setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public void start() {
        value = from;
        startTime = SystemClock.uptimeMillis();
        running = true;
    }

    public boolean isRunning() {
        return running;
    }

    /** Moves the value to the current time; true while the animation was running. */
    public boolean update() {
        if (!running) {
            return false;
        }
        float t = duration <= 0 ? 1 : Math.min(1, (SystemClock.uptimeMillis() - startTime) / (float) duration);
        value = MathUtils.lerp(from, to, t);
        if (t >= 1) {
            running = false;
            if (listener != null) {
                listener.onEnd();
            }
        }
        return true;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }
}
