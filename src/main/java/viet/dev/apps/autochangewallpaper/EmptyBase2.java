/*
 * An abstract class with no members, usable only as a base type.
 */
package viet.dev.apps.autochangewallpaper;

public abstract class EmptyBase2 {
}
