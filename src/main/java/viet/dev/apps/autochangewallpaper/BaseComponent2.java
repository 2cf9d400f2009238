/*
 * Abstract observing model base; the Arguments constructor discards its argument and delegates to
 * the empty constructor.
 */
package viet.dev.apps.autochangewallpaper;

public abstract class BaseComponent2 extends BaseModel implements Observer {
    public BaseComponent2(Arguments arguments) {
        this();
    }

    public BaseComponent2() {
    }
}
