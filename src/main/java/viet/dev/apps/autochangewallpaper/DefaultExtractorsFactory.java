/*
 * Supplies extractors in two ways: the Uri-and-map overload hands itself to
 * ExtractorsFactoryDefaults, and the no-argument overload asks ExtractorProvider.
 */
package viet.dev.apps.autochangewallpaper;

import android.net.Uri;

import java.util.Map;

public final class DefaultExtractorsFactory implements ExtractorsFactory {
    @Override
    public Extractor[] createExtractors(Uri uri, Map map) {
        return ExtractorsFactoryDefaults.createExtractors(this, uri, map);
    }

    @Override
    public final Extractor[] createExtractors() {
        return ExtractorProvider.createExtractors();
    }
}
