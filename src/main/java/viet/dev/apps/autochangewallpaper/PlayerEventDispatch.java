/*
 * Holds no-op static handlers, one per player event, each taking the listener first and the
 * event's values after. No body reads its arguments or changes any state, so routing an event to
 * any of these methods has no effect; they serve only as defaults that accept the call.
 */
package viet.dev.apps.autochangewallpaper;

import com.google.android.exoplayer2.metadata.Metadata;

import java.util.List;

public abstract class PlayerEventDispatch {
    public static void z(Th0.d playerListener, int first, int second) {
    }

    public static void A(Th0.d playerListener, oG0 timeline, int value) {
    }

    public static void B(Th0.d playerListener, lI0 value) {
    }

    public static void C(Th0.d playerListener, fO0 value) {
    }

    public static void D(Th0.d playerListener, float value) {
    }

    public static void a(Th0.d playerListener, Th0.b value) {
    }

    public static void b(Th0.d playerListener, List list) {
    }

    public static void c(Th0.d playerListener, Zp value) {
    }

    public static void d(Th0.d playerListener, Gz value) {
    }

    /**
     * The only handler that also receives the player itself; its body is still empty.
     */
    public static void f(Th0.d playerListener, Th0 player, Th0.c value) {
    }

    /**
     * g, h, i, x and y all take (listener, boolean), and m and s both take (listener, boolean,
     * int), so a call routed to the wrong one still compiles.
     */
    public static void g(Th0.d playerListener, boolean flag) {
    }

    public static void h(Th0.d playerListener, boolean flag) {
    }

    public static void i(Th0.d playerListener, boolean flag) {
    }

    public static void j(Th0.d playerListener, t60 mediaItem, int value) {
    }

    public static void k(Th0.d playerListener, P60 value) {
    }

    public static void l(Th0.d playerListener, Metadata metadata) {
    }

    public static void n(Th0.d playerListener, Qh0 value) {
    }

    /**
     * o, p, t and w share the same (listener, int) parameters, so only the method name tells these
     * events apart.
     */
    public static void o(Th0.d playerListener, int value) {
    }

    public static void p(Th0.d playerListener, int value) {
    }

    public static void q(Th0.d playerListener, Lh0 value) {
    }

    /**
     * q and r both take an Lh0, so they too differ only by name.
     */
    public static void r(Th0.d playerListener, Lh0 value) {
    }

    public static void s(Th0.d playerListener, boolean flag, int value) {
    }

    public static void t(Th0.d playerListener, int value) {
    }

    /**
     * Receives an old and a new value plus an int, and discards all three.
     */
    public static void u(Th0.d playerListener, Th0.e oldValue, Th0.e newValue, int value) {
    }

    public static void v(Th0.d playerListener) {
    }

    public static void m(Th0.d playerListener, boolean flag, int value) {
    }

    public static void e(Th0.d playerListener, int value, boolean flag) {
    }

    public static void w(Th0.d playerListener, int value) {
    }

    public static void x(Th0.d playerListener, boolean flag) {
    }

    public static void y(Th0.d playerListener, boolean flag) {
    }
}
