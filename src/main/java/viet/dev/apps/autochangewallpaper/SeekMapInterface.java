package viet.dev.apps.autochangewallpaper;

import com.google.android.exoplayer2.extractor.SeekMap;

/** A {@link SeekMap} with two additional queries. */
public interface SeekMapInterface extends SeekMap {

  long getTimeUs(long position);

  long getDataEndPosition();

  /** Implementation that cannot seek. */
  class UnseekableSeekMap extends SeekMap.Unseekable implements SeekMapInterface {

    /**
     * Passes Long.MIN_VALUE + 1 (unknown duration) to the base. The data end position is reported
     * as -1 and every position maps to time 0.
     */
    public UnseekableSeekMap() {
      super(-9223372036854775807L);
    }

    @Override
    public long getDataEndPosition() {
      return -1L;
    }

    @Override
    public long getTimeUs(long position) {
      return 0L;
    }
  }

}
