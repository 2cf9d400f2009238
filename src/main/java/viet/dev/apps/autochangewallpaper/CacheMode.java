package viet.dev.apps.autochangewallpaper;

/** Options that control how data is cached.  */
public enum CacheMode {

    /**
     * Declaration order fixes each ordinal, so reordering changes ordinal() values.
     */
    USE_CACHE,

    SKIP_CACHE_LOOKUP,

    IGNORE_CACHE_EXPIRATION
}
