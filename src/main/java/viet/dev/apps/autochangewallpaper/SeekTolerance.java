package viet.dev.apps.autochangewallpaper;

import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.Util;

/**
 * Non-negative tolerances in microseconds, allowed before and after a seek target.
 */
public final class SeekTolerance {

  /** Exact seeking, no tolerance. */
  public static final SeekTolerance ZERO_TOLERANCE = new SeekTolerance(0, 0);

  /** Tolerance that accepts any sync point. */
  public static final SeekTolerance ANY_TOLERANCE = new SeekTolerance(Long.MAX_VALUE, Long.MAX_VALUE);

  /** Tolerance that accepts any sync point at or before the seek position. */
  public static final SeekTolerance PREVIOUS_TOLERANCE = new SeekTolerance(Long.MAX_VALUE, 0);

  /** Tolerance that accepts any sync point at or after the seek position. */
  public static final SeekTolerance NEXT_TOLERANCE = new SeekTolerance(0, Long.MAX_VALUE);

  /** Default tolerance. */
  public static final SeekTolerance DEFAULT = ZERO_TOLERANCE;

  public final long toleranceBeforeUs;
  public final long toleranceAfterUs;

  public SeekTolerance(long toleranceBeforeUs, long toleranceAfterUs) {
    Assertions.checkArgument(toleranceBeforeUs >= 0);
    Assertions.checkArgument(toleranceAfterUs >= 0);
    this.toleranceBeforeUs = toleranceBeforeUs;
    this.toleranceAfterUs = toleranceAfterUs;
  }

  /**
   * Returns whichever sync point lies within [seek - before, seek + after], the closer one, with
   * the first winning a tie. If neither fits, it returns the seek position. For example, seek 1000,
   * before 300, after 0 and syncs 800 and 1200 return 800.
   */
  public long chooseSeekPosition(long seekPositionUs, long firstSyncUs, long secondSyncUs) {
    // Handle this common case efficiently.
    if (toleranceBeforeUs == 0 && toleranceAfterUs == 0) {
      return seekPositionUs;
    }

    // The bounds fall back to Long.MIN_VALUE or Long.MAX_VALUE instead of wrapping, which matters
    // for the MAX_VALUE tolerances above.
    long minPositionUs = Util.subtractWithOverflowDefault(seekPositionUs, toleranceBeforeUs, Long.MIN_VALUE);
    long maxPositionUs = Util.addWithOverflowDefault(seekPositionUs, toleranceAfterUs, Long.MAX_VALUE);

    boolean firstSyncPositionValid = minPositionUs <= firstSyncUs && firstSyncUs <= maxPositionUs;
    boolean secondSyncPositionValid =
        minPositionUs <= secondSyncUs && secondSyncUs <= maxPositionUs;

    if (firstSyncPositionValid && secondSyncPositionValid) {
      if (Math.abs(firstSyncUs - seekPositionUs)
          <= Math.abs(secondSyncUs - seekPositionUs)) {
        return firstSyncUs;
      } else {
        return secondSyncUs;
      }
    } else if (firstSyncPositionValid) {
      return firstSyncUs;
    } else if (secondSyncPositionValid) {
      return secondSyncUs;
    } else {
      return seekPositionUs;
    }
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null || SeekTolerance.class != obj.getClass()) {
      return false;
    }
    SeekTolerance other = (SeekTolerance) obj;
    return toleranceBeforeUs == other.toleranceBeforeUs
        && toleranceAfterUs == other.toleranceAfterUs;
  }

  @Override
  public int hashCode() {
    // The longs are truncated to int; equal fields still give equal hashes.
    return (((int) toleranceBeforeUs) * 31) + (int) toleranceAfterUs;
  }
  
}
