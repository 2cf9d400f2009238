/*
 * Wraps another SourceDecoder: canDecode passes straight through, and each decoded resource is
 * handed with the Resources to DrawableResourceWrapper.obtain, whose result is returned. Both
 * constructor arguments pass NotNullChecks.checkNotNull before being stored.
 */
package viet.dev.apps.autochangewallpaper;

import android.content.res.Resources;

import java.io.IOException;

public class ResourceModelLoader implements SourceDecoder {
    public final Resources resources;
    public final SourceDecoder delegate;
    public ResourceModelLoader(Resources resources, SourceDecoder delegate) {
        this.resources = NotNullChecks.checkNotNull(resources);
        this.delegate = NotNullChecks.checkNotNull(delegate);
    }
    @Override
    public boolean canDecode(Object source, DecodeOptions options) throws IOException {
        return delegate.canDecode(source, options);
    }

    @Override
    public DecodedResource decodeResource(Object source, int width, int height, DecodeOptions options) throws IOException {
        DecodedResource valueResource = delegate.decodeResource(source, width, height, options);
        return DrawableResourceWrapper.obtain(resources, valueResource);
    }
}
