package viet.dev.apps.autochangewallpaper;

import com.google.android.exoplayer2.extractor.SeekMap;
import com.google.android.exoplayer2.extractor.SeekPoint;

/**
 * Always seekable. Every seek time maps to the same byte position, endOffset.
 */
public final class ConstantSeekMap implements SeekMap {
    public final long startOffset;
    public final long endOffset;

    public ConstantSeekMap(long startOffset) {
        // endOffset defaults to 0 here.
        this(startOffset, 0L);
    }

    public ConstantSeekMap(long startOffset, long endOffset) {
        this.startOffset = startOffset;
        this.endOffset = endOffset;
    }

    @Override
    public boolean isSeekable() {
        return true;
    }

    @Override
    public long getDurationUs() {
        // startOffset is reported as the duration.
        return startOffset;
    }

    @Override
    public SeekMap.SeekPoints getSeekPoints(long timeUs) {
        return new SeekMap.SeekPoints(new SeekPoint(0, endOffset));
    }
}
