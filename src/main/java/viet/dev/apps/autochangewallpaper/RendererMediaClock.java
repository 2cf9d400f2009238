package viet.dev.apps.autochangewallpaper;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.Clock;
import com.google.android.exoplayer2.util.MediaClock;
import com.google.android.exoplayer2.util.StandaloneMediaClock;

/**
 * A {@link MediaClock} that follows an enabled renderer's media clock when possible and a
 * standalone clock otherwise.
 */
public final
class RendererMediaClock
    implements MediaClock {
  /**
   * Always kept running and aligned, as the fallback whenever the renderer clock cannot be used.
   */
  public final StandaloneMediaClock standaloneClock;
  public final PlaybackParametersListener listener;

  public boolean isUsingStandalone;
  public boolean isStarted;
  public Renderer rendererClock;
  public MediaClock rendererMediaClock;

  public RendererMediaClock(PlaybackParametersListener listener, Clock clock) {
    this.listener = listener;
    standaloneClock = new StandaloneMediaClock(clock);
    // Starts on the standalone clock until a renderer clock is enabled and syncClock switches
    // over.
    isUsingStandalone = true;
  }

  /**
   * Notifies the media clock that {@code renderer} has been enabled.
   *
   * @param renderer The renderer that was enabled.
   * @throws ExoPlaybackException If the renderer provides a media clock and another renderer already
   *     provides its own media clock.
   */
  public void onRendererEnabled(Renderer renderer)
      throws ExoPlaybackException {
    MediaClock rendererMediaClock = renderer.getMediaClock();
    // Enabling the same renderer clock again does nothing. A second, different one throws.
    if (rendererMediaClock != null && rendererMediaClock != this.rendererMediaClock) {
      if (this.rendererMediaClock != null) {
        throw ExoPlaybackException.createForUnexpected(
            new IllegalStateException("Multiple renderer media clocks enabled."));
      }
      this.rendererMediaClock = rendererMediaClock;
      rendererClock = renderer;
      // The new renderer clock takes the current parameters, so playback speed does not change
      // when it takes over.
      this.rendererMediaClock.setPlaybackParameters(standaloneClock.getPlaybackParameters());
    }
  }

  /**
   * Notifies the media clock that {@code renderer} has been disabled.
   *
   * @param renderer The renderer that was disabled.
   */
  public void onRendererDisabled(Renderer renderer) {
    if (renderer == rendererClock) {
      rendererMediaClock = null;
      rendererClock = null;
      // Falls back at once. The standalone clock was aligned to the renderer in syncClock, so the
      // position carries over.
      isUsingStandalone = true;
    }
  }

  /**
   * Syncs internal clock if needed and returns current clock position in microseconds.
   *
   * @param isReadingAhead Whether the renderers are reading ahead.
   */
  public long getSyncedPositionUs(boolean isReadingAhead) {
    syncClock(isReadingAhead);
    return getPositionUs();
  }

  @Override
  public long getPositionUs() {
    return isUsingStandalone ? standaloneClock.getPositionUs()
        : Assertions.checkNotNull(rendererMediaClock).getPositionUs();
  }

  public void resetPosition(long positionUs) {
    standaloneClock.resetPosition(positionUs);
  }

  public void start() {
    isStarted = true;
    standaloneClock.start();
  }

  public void stop() {
    isStarted = false;
    standaloneClock.stop();
  }

  // MediaClock implementation.

  @Override
  public void setPlaybackParameters(PlaybackParameters playbackParameters) {
    if (rendererMediaClock != null) {
      // The renderer may adjust the request, so the standalone clock takes the parameters the
      // renderer actually applied.
      rendererMediaClock.setPlaybackParameters(playbackParameters);
      playbackParameters = rendererMediaClock.getPlaybackParameters();
    }
    standaloneClock.setPlaybackParameters(playbackParameters);
  }

  @Override
  public PlaybackParameters getPlaybackParameters() {
    return rendererMediaClock != null
        ? rendererMediaClock.getPlaybackParameters()
        : standaloneClock.getPlaybackParameters();
  }

  // Internal methods.

  public final void syncClock(boolean isReadingAhead) {
    if (shouldUseStandalone(isReadingAhead)) {
      isUsingStandalone = true;
      if (isStarted) {
        standaloneClock.start();
      }
    } else {
      MediaClock rendererMediaClock = Assertions.checkNotNull(this.rendererMediaClock);
      long rendererClockPositionUs = rendererMediaClock.getPositionUs();
      if (isUsingStandalone) {
        // Keeps the standalone clock until the renderer clock catches up, so the position never
        // moves backwards. The stop holds the standalone position meanwhile.
        if (rendererClockPositionUs < standaloneClock.getPositionUs()) {
          standaloneClock.stop();
          return;
        }
        isUsingStandalone = false;
        if (isStarted) {
          standaloneClock.start();
        }
      }
      // Keeps the standalone clock aligned, so switching back later continues from the same
      // position.
      standaloneClock.resetPosition(rendererClockPositionUs);
      PlaybackParameters rendererPlaybackParameters = rendererMediaClock.getPlaybackParameters();
      if (!rendererPlaybackParameters.equals(standaloneClock.getPlaybackParameters())) {
        standaloneClock.setPlaybackParameters(rendererPlaybackParameters);
        // The listener fires only when the renderer's parameters differ from the standalone
        // clock's.
        listener.onPlaybackParametersChanged(rendererPlaybackParameters);
      }
    }
  }

  public final boolean shouldUseStandalone(boolean isReadingAhead) {
    // Standalone is used with no renderer clock, with an ended renderer, or with a renderer that
    // is not ready while reading ahead or after reading its stream to the end.
    return rendererClock == null
        || rendererClock.isEnded()
        || (!rendererClock.isReady()
            && (isReadingAhead || rendererClock.hasReadStreamToEnd()));
  }

  /** Listener for playback parameter changes from renderer media clocks. */
  public interface PlaybackParametersListener {

    /**
     * Called when playback
     * parameters
     * changed.
     *
     * @param playbackParameters The playback parameters that are in use.
     */
    void onPlaybackParametersChanged(PlaybackParameters playbackParameters);

  }

}
