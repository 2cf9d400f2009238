/*
 * Declares an empty abstract class; subclasses inherit no fields or methods from it.
 */
package viet.dev.apps.autochangewallpaper;

public abstract class AbstractStub {
}
