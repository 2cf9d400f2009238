/*
 * Empty abstract class with no state or behaviour of its own.
 */
package viet.dev.apps.autochangewallpaper;

public abstract class BaseEvent {}
