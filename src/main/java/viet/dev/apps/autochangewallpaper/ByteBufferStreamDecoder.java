/*
 * Adapts a stream decoder to ByteBuffer sources: the generic a and b entry points cast their
 * Object source to ByteBuffer and forward to canDecode and decode, which hand the work to the
 * wrapped decoder.
 */
package viet.dev.apps.autochangewallpaper;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class ByteBufferStreamDecoder implements Ep0 {
    public final eC decoder;

    public ByteBufferStreamDecoder(eC decoder) {
        this.decoder = decoder;
    }

    @Override
    public boolean a(Object source, DecodeOptions options) {
        // A source that is not a ByteBuffer fails here with ClassCastException rather than
        // returning false.
        return canDecode((ByteBuffer) source, options);
    }

    @Override
    public DecodedResource b(Object source, int width, int height, DecodeOptions options) throws IOException {
        return decode((ByteBuffer) source, width, height, options);
    }

    public DecodedResource decode(ByteBuffer source, int width, int height, DecodeOptions options)
            throws IOException {
        // The buffer is turned into an InputStream first because the wrapped decoder reads
        // streams.
        InputStream is = dh.f(source);
        return decoder.e(is, width, height, options);
    }

    public boolean canDecode(ByteBuffer source, DecodeOptions options) {
        return decoder.q(source);
    }
}
