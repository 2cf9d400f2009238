/*
 * Supplies extractor arrays by delegating both overloads to ExtractorsUtil; the two-argument form
 * also passes itself, the Uri and the map.
 */
package viet.dev.apps.autochangewallpaper;

import android.net.Uri;

import java.util.Map;

public final class DefaultExtractorsFactory3 implements ExtractorsFactory {

    @Override
    public final Extractor[] createExtractors() {
        return ExtractorsUtil.createExtractors();
    }

    @Override
    public Extractor[] createExtractors(Uri uri, Map map) {
        return ExtractorsUtil.createExtractors(this, uri, map);
    }
}
