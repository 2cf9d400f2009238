package viet.dev.apps.autochangewallpaper;

/** A {@link SeekMapResult} with two additional queries. */
public interface SeekMapInterface extends SeekMapResult {

  long getDurationUs();

  long getSeekPoints(long timeUs);

  /** Implementation that cannot seek. */
  class UnseekableSeekMap extends SeekMapResult.SeekMapBase implements SeekMapInterface {

    /**
     * Passes Long.MIN_VALUE + 1 to the base. Duration is still reported as -1 and every seek query
     * as 0.
     */
    public UnseekableSeekMap() {
      super(-9223372036854775807L);
    }

    @Override
    public long getDurationUs() {
      return -1L;
    }

    @Override
    public long getSeekPoints(long timeUs) {
      return 0L;
    }
  }

}
