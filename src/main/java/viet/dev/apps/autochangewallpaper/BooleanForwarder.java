/*
 * Receives a result through a, casts it to Boolean and passes it to the held target's b.
 */
package viet.dev.apps.autochangewallpaper;

public final class BooleanForwarder implements com.my.tracker.obfuscated.s {

    public final com.my.tracker.obfuscated.i2 target;

    public BooleanForwarder(com.my.tracker.obfuscated.i2 target) {
        this.target = target;
    }

    @Override
    public void a(Object result) {
        target.b((Boolean) result);
    }
}
