/*
 * Declares an abstract class with no fields or methods of its own.
 */
package viet.dev.apps.autochangewallpaper;

abstract public class EmptyBase {
}
