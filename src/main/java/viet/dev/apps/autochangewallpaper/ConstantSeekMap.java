package viet.dev.apps.autochangewallpaper;

/**
 * Always seekable. Every seek time maps to the same byte position, endOffset.
 */
public final class ConstantSeekMap implements SeekMapResult {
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
    public SeekPoints getSeekPoints(long timeUs) {
        return new SeekPoints(new SeekPoint2(timeUs, endOffset));
    }
}
