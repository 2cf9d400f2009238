/*
 * Abstract class holding nothing but an empty public no-argument constructor.
 */
package viet.dev.apps.autochangewallpaper;

public abstract class AbstractStub2 {
    public AbstractStub2() {
    }
}
