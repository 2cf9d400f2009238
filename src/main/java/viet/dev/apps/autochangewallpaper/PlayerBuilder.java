/*
 * Collects player settings and factories, then hands itself to a new Frame in build. The three
 * constructors chain, each filling defaults for the arguments it omits, and the last one stores
 * them and sets fixed defaults for the other settings. setLoadControl can replace one factory
 * before build, and the built flag, set by build, is checked by both methods.
 */
package viet.dev.apps.autochangewallpaper;

import android.content.Context;
import android.os.Looper;

public final class PlayerBuilder {

    public final Context context;

    public Supplier renderersFactory;

    public Supplier mediaSourceFactory;

    public Supplier loadControlFactory;

    public Supplier bandwidthMeterFactory;

    public Supplier analyticsCollectorFactory;

    public Function playerFactory;

    public Looper applicationLooper;

    public AudioAttributes seekParameters;

    public int audioSessionId;

    public long seekBackIncrementMs;

    public long seekForwardIncrementMs;

    public long releaseTimeoutMs;

    public int extensionRendererMode;

    public int priority;

    public LivePlaybackSpeedControl bandwidthMeter;

    public Looper playbackLooper;

    public Clock clock;

    public boolean useLazyPreparation;

    public long minBufferMs;

    public long maxBufferMs;

    public boolean enableSeekPreviews;

    public boolean pauseAtEndOfMediaItems;

    public boolean pauseWhenSilent;

    public boolean skipSilenceEnabled;

    public boolean handleAudioFocus;

    public boolean handleAudioBecomingNoisy;

    public SeekParameters trackSelectionParameters;

    public boolean built;

    /**
     * Both default factories are lambdas, so the renderers factory and the media source factory
     * with its DefaultExtractorsFactory are only created when the supplier is called.
     */
    public PlayerBuilder(Context context) {
        this(
                context,
                () -> new DefaultRenderersFactory(context),
                () -> new DefaultMediaSourceFactory(context, new DefaultExtractorsFactory()));
    }

    /**
     * Fills the last four slots by position: loadControlFactory gets a DefaultTrackSelector
     * supplier, bandwidthMeterFactory the DefaultLoadControl constructor,
     * analyticsCollectorFactory the DefaultBandwidthMeter singleton, and playerFactory a function
     * building a DefaultAnalyticsCollector from a Clock.
     */
    public PlayerBuilder(Context context, Supplier renderersFactory,
            Supplier mediaSourceFactory) {
        this(
                context,
                renderersFactory,
                mediaSourceFactory,
                () -> new DefaultTrackSelector(context),
                DefaultLoadControl::new,
                () -> DefaultBandwidthMeter.getSingletonInstance(context),
                clock -> new DefaultAnalyticsCollector((Clock) clock));
    }

    public PlayerBuilder(Context context, Supplier renderersFactory,
            Supplier mediaSourceFactory, Supplier loadControlFactory,
            Supplier bandwidthMeterFactory, Supplier analyticsCollectorFactory,
            Function playerFactory) {
        this.context = Assertions.checkNotNull(context);
        this.renderersFactory = renderersFactory;
        this.mediaSourceFactory = mediaSourceFactory;
        this.loadControlFactory = loadControlFactory;
        this.bandwidthMeterFactory = bandwidthMeterFactory;
        this.analyticsCollectorFactory = analyticsCollectorFactory;
        this.playerFactory = playerFactory;
        // Fields not assigned here, such as playbackLooper, releaseTimeoutMs and
        // useLazyPreparation, keep the Java defaults null, 0 and false.
        this.applicationLooper = BinarySearch.getLooper();
        this.seekParameters = AudioAttributes.DEFAULT;
        this.audioSessionId = 0;
        this.extensionRendererMode = 1;
        this.priority = 0;
        this.skipSilenceEnabled = true;

        this.trackSelectionParameters = SeekParameters.DEFAULT;
        this.seekBackIncrementMs = 5000L;
        this.seekForwardIncrementMs = 15000L;
        this.bandwidthMeter = new DefaultLivePlaybackSpeedControl.Builder().build();
        this.clock = Clock.DEFAULT;
        this.minBufferMs = 500L;
        this.maxBufferMs = 2000L;
        this.enableSeekPreviews = true;
    }
    /**
     * Replaces loadControlFactory with a supplier that returns the same given instance on every
     * call.
     */
    public PlayerBuilder setLoadControl(TrackSelector loadControl) {
        Assertions.checkState(!built);
        Assertions.checkNotNull(loadControl);
        this.loadControlFactory = () -> loadControl;
        return this;
    }
    /**
     * Sets built before constructing the Frame, so a later build or setLoadControl finds built
     * true in its checkState.
     */
    public Frame build() {
        Assertions.checkState(!built);
        built = true;
        return new Frame(/* builder= */ this);
    }
}
