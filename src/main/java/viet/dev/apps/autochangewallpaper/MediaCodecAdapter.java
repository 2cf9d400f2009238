/*
 * Describes a decoder adapter whose methods follow MediaCodec's buffer-index style. A Factory
 * builds an adapter from a Configuration, and callers then work with input and output buffer
 * indices, queue plain or encrypted input, and release output with or without rendering.
 * Configuration bundles codec info, the platform MediaFormat, the player Format, an optional
 * Surface, an optional MediaCrypto and flags. Its two static builders both set flags to 0 and
 * differ only in whether a surface is given.
 */
package viet.dev.apps.autochangewallpaper;

import android.media.MediaCodec;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.decoder.CryptoInfo;
import com.google.android.exoplayer2.mediacodec.MediaCodecInfo;

public interface MediaCodecAdapter {
    interface Factory {

        /**
         * Declared to throw IOException, so callers must handle a failure to create the codec.
         */
        MediaCodecAdapter create(Configuration configuration) throws IOException;

    }

    final class Configuration {
        /**
         * Surface is left null, and the MediaCrypto argument is stored as crypto.
         */
        public static Configuration createWithoutSurface(MediaCodecInfo codecInfo, MediaFormat mediaFormat, Format format, MediaCrypto keyString) {
            return new Configuration(codecInfo, mediaFormat, format, /* surface= */ null, keyString, 0);
        }

        /**
         * Same as createWithoutSurface except that the given surface is stored.
         */
        public static Configuration createWithSurface(MediaCodecInfo codecInfo, MediaFormat mediaFormat, Format format, Surface surface, MediaCrypto cryptoType) {
            return new Configuration(codecInfo, mediaFormat, format, surface, cryptoType, 0);
        }

        public final MediaCodecInfo info;

        public final MediaFormat mediaFormat;

        public final Format format;

        /**
         * Null when built through createWithoutSurface.
         */
        public final Surface surface;

        /**
         * May be null, since both builders pass their crypto argument through unchecked.
         */
        public final MediaCrypto crypto;

        /**
         * Both static builders pass 0; only the public constructor can set anything else.
         */
        public final int flags;

        public Configuration(
                MediaCodecInfo info,
                MediaFormat mediaFormat,
                Format format,
                Surface surface,
                MediaCrypto crypto,
                int flags) {
            this.info = info;
            this.mediaFormat = mediaFormat;
            this.format = format;
            this.surface = surface;
            this.crypto = crypto;
            this.flags = flags;
        }
    }

    interface OnFrameRenderedListener {
        void onFrameRendered(MediaCodecAdapter codec, long presentationTimeUs, long nanoTime);
    }

    void flush();

    void release();

    int dequeueInputIndex();

    int dequeueOutputIndex(MediaCodec.BufferInfo bufferInfo);

    MediaFormat getFormat();

    ByteBuffer getInputBuffer(int index);

    ByteBuffer getOutputBuffer(int index);

    void queueInputBuffer(
            int index, int offset, int size, long presentationTimeUs, int flags);

    /**
     * Takes a CryptoInfo in place of the plain size that queueInputBuffer takes.
     */
    void queueSecureInputBuffer(
            int index, int offset, CryptoInfo info, long presentationTimeUs, int flags);

    void releaseOutput(int index, boolean render);

    void releaseOutputBufferAt(int index, long renderTimeNs);

    void setOutputSurface(Surface surface);

    void setParameters(Bundle params);

    void setRenderListener(OnFrameRenderedListener listener, Handler handler);

    void setScalingMode(int scalingMode);

    boolean needsReconfigure();
}
