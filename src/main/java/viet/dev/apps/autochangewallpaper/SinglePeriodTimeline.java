/*
 * Describes media as an ExoPlayer Timeline with exactly one window over exactly one period. The
 * three constructors chain down to the last, which stores every value and throws through
 * Assertions.checkNotNull when mediaItem is null. The window sits positionInPeriodUs into the
 * period; getPeriod reports that as a negative offset, and getWindow may move the default start
 * position forward for dynamic, non-live windows.
 */
package viet.dev.apps.autochangewallpaper;

import android.net.Uri;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.util.Assertions;

/**
 * A {@link Timeline} consisting of a single period and window.
 */
public final class SinglePeriodTimeline extends Timeline {

  /**
   * The only uid getIndexOfPeriod maps to index 0; Object.equals is identity, so any other object,
   * even another new Object(), gives -1.
   */
  public static final Object PERIOD_UID = new Object();
  public static final MediaItem PLACEHOLDER_MEDIA_ITEM =
      new MediaItem.Builder()
          .setMediaId("SinglePeriodTimeline")
          .setUri(Uri.EMPTY)
          .build();

  public final long presentationStartMs;
  public final long windowStartMs;
  public final long epochOffsetMs;
  public final long periodDurationUs;
  public final long windowDurationUs;
  public final long positionInPeriodUs;
  public final long defaultPositionUs;
  public final boolean isSeekable;
  public final boolean isDynamic;
  public final boolean isLive;
  public final Object manifest;
  public final MediaItem mediaItem;
  public final MediaItem.LiveConfiguration liveConfiguration;

  public SinglePeriodTimeline(
      long durationUs,
      boolean isSeekable,
      boolean isDynamic,
      boolean useLiveConfiguration,
      Object manifest,
      MediaItem mediaItem) {
    // Uses one duration for both period and window, with the window at the start of the period and
    // a default position of 0.
    this(durationUs, durationUs, 0, 0, isSeekable, isDynamic, useLiveConfiguration, manifest,
        mediaItem);
  }

  public SinglePeriodTimeline(
      long periodDurationUs,
      long windowDurationUs,
      long windowPositionInPeriodUs,
      long defaultPositionUs,
      boolean isSeekable,
      boolean isDynamic,
      boolean useLiveConfiguration,
      Object manifest,
      MediaItem mediaItem) {
    // The three wall-clock times get the -9223372036854775807L marker, isLive is false, and
    // liveConfiguration is taken from mediaItem only when useLiveConfiguration is set.
    this(
        -9223372036854775807L,
        -9223372036854775807L,
        -9223372036854775807L,
        periodDurationUs,
        windowDurationUs,
        windowPositionInPeriodUs,
        defaultPositionUs,
        isSeekable,
        isDynamic,
        /* isLive= */ false,
        manifest,
        mediaItem,
        useLiveConfiguration ? mediaItem.liveConfiguration : null);
  }

  public SinglePeriodTimeline(
      long presentationStartTimeMs,
      long windowStartTimeMs,
      long epochTimeMs,
      long periodDurationUs,
      long windowDurationUs,
      long windowPositionInPeriodUs,
      long defaultPositionUs,
      boolean isSeekable,
      boolean isDynamic,
      boolean isLive,
      Object manifest,
      MediaItem mediaItem,
      MediaItem.LiveConfiguration liveConfiguration) {
    this.presentationStartMs = presentationStartTimeMs;
    this.windowStartMs = windowStartTimeMs;
    this.epochOffsetMs = epochTimeMs;
    this.periodDurationUs = periodDurationUs;
    this.windowDurationUs = windowDurationUs;
    this.positionInPeriodUs = windowPositionInPeriodUs;
    this.defaultPositionUs = defaultPositionUs;
    this.isSeekable = isSeekable;
    this.isDynamic = isDynamic;
    this.isLive = isLive;
    this.manifest = manifest;
    this.mediaItem = (MediaItem) Assertions.checkNotNull(mediaItem);
    this.liveConfiguration = liveConfiguration;
  }

  @Override
  public int getWindowCount() {
    return 1;
  }

  @Override
  public int getPeriodCount() {
    return 1;
  }

  @Override
  public int getIndexOfPeriod(Object uid) {
    return PERIOD_UID.equals(uid) ? 0 : -1;
  }

  @Override
  public Period getPeriod(int periodIndex, Period period, boolean setIds) {
    // Only index 0 passes checkIndex. The period's position in the window is the negative of
    // positionInPeriodUs: a window 5,000,000 us into the period gives -5,000,000. The uid is
    // PERIOD_UID only when setIds is true.
    Assertions.checkIndex(periodIndex, 0, 1);
    Object id = setIds ? PERIOD_UID : null;
    return period.set(
        /* id= */ null, id, 0, periodDurationUs, -positionInPeriodUs);
  }

  @Override
  public Window getWindow(int windowIndex, Window window, long defaultPositionProjectionUs) {
    Assertions.checkIndex(windowIndex, 0, 1);
    long windowDefaultStartPositionUs = defaultPositionUs;
    // The projection applies only to dynamic, non-live windows with a nonzero projection. Example:
    // default 10,000,000 us plus projection 3,000,000 us is 13,000,000, kept for a 20,000,000 us
    // window but replaced by the marker for a 12,000,000 us one; a window duration given as the
    // marker also yields the marker.
    if (isDynamic && !isLive && defaultPositionProjectionUs != 0) {
      if (windowDurationUs == -9223372036854775807L) {
        windowDefaultStartPositionUs = -9223372036854775807L;
      } else {
        windowDefaultStartPositionUs += defaultPositionProjectionUs;
        if (windowDefaultStartPositionUs > windowDurationUs) {
          // The projection takes us beyond the end of the live window.
          windowDefaultStartPositionUs = -9223372036854775807L;
        }
      }
    }
    return window.set(
        Window.SINGLE_WINDOW_UID,
        mediaItem,
        manifest,
        presentationStartMs,
        windowStartMs,
        epochOffsetMs,
        isSeekable,
        isDynamic,
        liveConfiguration,
        windowDefaultStartPositionUs,
        windowDurationUs,
        /* firstPeriodIndex= */ 0,
        /* lastPeriodIndex= */ 0,
        positionInPeriodUs);
  }

  @Override
  public Object getUidOfPeriod(int periodIndex) {
    Assertions.checkIndex(periodIndex, 0, 1);
    return PERIOD_UID;
  }
}
