package viet.dev.apps.autochangewallpaper;

import com.google.android.exoplayer2.extractor.SeekMap;
import com.google.android.exoplayer2.extractor.SeekPoint;

/**
 * Always seekable. Every seek time maps to time 0 at the same byte position, startPosition.
 */
public final class ConstantSeekMap implements SeekMap {
    public final long durationUs;
    public final long startPosition;

    public ConstantSeekMap(long durationUs) {
        // startPosition defaults to 0 here.
        this(durationUs, 0L);
    }

    public ConstantSeekMap(long durationUs, long startPosition) {
        this.durationUs = durationUs;
        this.startPosition = startPosition;
    }

    @Override
    public boolean isSeekable() {
        return true;
    }

    @Override
    public long getDurationUs() {
        return durationUs;
    }

    @Override
    public SeekMap.SeekPoints getSeekPoints(long timeUs) {
        return new SeekMap.SeekPoints(new SeekPoint(0, startPosition));
    }
}
