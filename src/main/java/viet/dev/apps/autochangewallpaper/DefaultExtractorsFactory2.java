/*
 * Supplies the default extractor array through DefaultExtractors. The URI-and-headers variant
 * passes this factory, the URI and the headers to ExtractorsUtil.createExtractors.
 */
package viet.dev.apps.autochangewallpaper;

import android.net.Uri;

import java.util.Map;

public final class DefaultExtractorsFactory2 implements ExtractorProvider {
    @Override
    public StreamExtractor[] createExtractorsFor(Uri uri, Map responseHeaders) {
        return ExtractorsUtil.createExtractors(this, uri, responseHeaders);
    }

    @Override
    public final StreamExtractor[] createExtractors() {
        return DefaultExtractors.createDefaultExtractors();
    }
}
