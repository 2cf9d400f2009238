/*
 * Resource decoder that accepts any Drawable and passes it through unchanged by wrapping it as a
 * decoded resource. The requested width, height and options are ignored.
 */
package viet.dev.apps.autochangewallpaper;

import android.graphics.drawable.Drawable;

public class DrawableDecoder implements ResourceDecoder<Drawable, Drawable> {
    @Override
    public boolean handles(Drawable source, DecodeOptions options) {
        return handlesDrawable(source, options);
    }

    @Override
    public DecodedResource<Drawable> decode(Drawable source, int requestedWidth, int requestedHeight, DecodeOptions options) {
        return decodeDrawable(source, requestedWidth, requestedHeight, options);
    }

    public DecodedResource<Drawable> decodeDrawable(Drawable source, int requestedWidth, int requestedHeight,  DecodeOptions options) {
        return ResourceWrapper.wrap(source);
    }

    /**
     * Always returns true, so this decoder claims every Drawable source it is offered.
     */
    public boolean handlesDrawable(Drawable source, DecodeOptions options) {
        return true;
    }

}
