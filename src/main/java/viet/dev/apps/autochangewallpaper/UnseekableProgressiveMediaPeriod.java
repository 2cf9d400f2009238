/*
 * Constant-bitrate seek map built from an MPEG audio frame header's bitrate and frame size.
 * getTimeUs delegates to the superclass position-to-time calculation, and getDataEndPosition
 * returns -1.
 */
package viet.dev.apps.autochangewallpaper;

import com.google.android.exoplayer2.audio.MpegAudioUtil;
import com.google.android.exoplayer2.extractor.ConstantBitrateSeekMap;

public final class UnseekableProgressiveMediaPeriod extends ConstantBitrateSeekMap implements SeekMapInterface {
    public UnseekableProgressiveMediaPeriod(long inputLength, long firstFramePosition, MpegAudioUtil.Header header, boolean allowSeeks) {
        super(inputLength, firstFramePosition, header.bitrate, header.frameSize, allowSeeks);
    }

    @Override
    public long getTimeUs(long position) {
        return getTimeUsAtPosition(position);
    }

    @Override
    public long getDataEndPosition() {
        return -1L;
    }
}
