package viet.dev.apps.autochangewallpaper;

/**
 * Transforms a value.
 */
public interface Transformer {

    /** Applies a transformation. */
    Object apply(Object value);
}
