package viet.dev.apps.autochangewallpaper;

/**
 * Abstract and declares no members; subclasses inherit only the type.
 */
public abstract class EmptyBase {
}
