/*
 * Supplies an ExoPlayer data source for a given integer index.
 */
package viet.dev.apps.autochangewallpaper;

import com.google.android.exoplayer2.upstream.DataSource;

public interface ItemProvider {
    DataSource getItem(int i);
}
