/*
 * Builds one media source out of several child sources, each registered under an id, with one
 * ChildHolder per id in childSources. prepareSourceInternal must run first, because it stores the
 * TransferListener and creates the Handler that prepareChildSource attaches to each child. Each
 * child gets a caller that reports its timeline changes to onChildSourceInfoChanged under its id.
 * It also gets a ForwardingEventListener that maps the child's window index, period id and
 * load-data values through the abstract hooks before re-dispatching the events as this source's
 * own.
 */
package viet.dev.apps.autochangewallpaper;

import android.os.Handler;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;

public abstract class CompositeMediaSource extends BaseMediaSource {
    public Handler handler;
    public TransferListener playerId;
    /**
     * Keyed by child id; the values are ChildHolder objects, which the loops cast to while
     * iterating.
     */
    public final HashMap childSources = new HashMap();

    @Override
    public void B() {
        for (ChildHolder childHolder : (Collection<ChildHolder>) this.childSources.values()) {
            childHolder.mediaSource.l(childHolder.caller);
            childHolder.mediaSource.q(childHolder.eventListener);
            childHolder.mediaSource.n(childHolder.eventListener);
        }
        this.childSources.clear();
    }

    public abstract void onChildSourceInfoChanged(Object childSourceId, MediaSource mediaSource, androidx.media3.common.Timeline timeline);

    public final void prepareChildSource(final Object childSourceId, MediaSource mediaSource) {
        // Rejects an id that is already registered, keeping one ChildHolder per id.
        ArgumentChecks.checkArgument(!this.childSources.containsKey(childSourceId));
        // The lambda captures childSourceId, so timeline updates from this child reach
        // onChildSourceInfoChanged tagged with the right id.
        final MediaSource.MediaSourceCaller caller = (source, timeline) -> CompositeMediaSource.this.onChildSourceInfoChanged(childSourceId, source, timeline);
        ForwardingEventListener eventListener = new ForwardingEventListener(childSourceId);
        this.childSources.put(childSourceId, new ChildHolder(mediaSource, caller, eventListener));
        // checkNotNull fails if prepareSourceInternal has not yet set the handler.
        mediaSource.i((Handler) ArgumentChecks.checkNotNull(this.handler), eventListener);
        mediaSource.f((Handler) ArgumentChecks.checkNotNull(this.handler), eventListener);
        mediaSource.prepareSource(caller, this.playerId, x());
        // When y() returns true the child stops after prepareSource; otherwise its caller is also
        // passed to p.
        if (y()) {
            return;
        }
        mediaSource.p(caller);
    }

    @Override
    public void v() {
        for (ChildHolder childHolder : (Collection<ChildHolder>) this.childSources.values()) {
            childHolder.mediaSource.p(childHolder.caller);
        }
    }

    @Override
    public void w() {
        for (ChildHolder childHolder : (Collection<ChildHolder>) this.childSources.values()) {
            childHolder.mediaSource.m(childHolder.caller);
        }
    }

    @Override
    public void prepareSourceInternal(TransferListener transferListener) {
        this.playerId = transferListener;
        this.handler = ByteBufferUtil.createHandlerForCurrentLooper();
    }

    /**
     * Maps a child's period id to this source's; returning null makes ForwardingEventListener drop
     * the event.
     */
    public abstract MediaSource.MediaPeriodId getMediaPeriodId(Object childSourceId, MediaSource.MediaPeriodId mediaPeriodId);

    /**
     * If this returns its input unchanged, updateMediaLoadData passes the original MediaLoadData
     * object through.
     */
    public abstract long getMediaTimeForChild(Object childSourceId, long mediaTimeMs, MediaSource.MediaPeriodId mediaPeriodId);

    public abstract int getWindowIndexForChild(Object childSourceId, int windowIndex);

    /**
     * Each instance serves one child id; every event method except y first calls
     * shouldForwardEvent and then re-sends through dispatchers aimed at the mapped window and
     * period.
     */
    public final class ForwardingEventListener implements MediaSourceEventListener, DrmSessionEventListener {
        public DrmSessionEventListener.EventDispatcher drmEventDispatcher;
        public MediaSourceEventListener.EventDispatcher mediaEventDispatcher;
        public final Object id;

        public ForwardingEventListener(Object childSourceId) {
            // The starting dispatchers come from u(null) and s(null); shouldForwardEvent replaces
            // them once the mapped window or period differs.
            this.mediaEventDispatcher = CompositeMediaSource.this.u(null);
            this.drmEventDispatcher = CompositeMediaSource.this.s(null);
            this.id = childSourceId;
        }

        @Override
        public void y(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {
            // Passes straight to DrmSessionEventListenerDefaults and skips the forwarding check
            // the other methods use.
            DrmSessionEventListenerDefaults.onSessionAcquired(this, windowIndex, mediaPeriodId);
        }

        @Override
        public void z(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) {
            if (shouldForwardEvent(windowIndex, mediaPeriodId)) {
                this.mediaEventDispatcher.i(updateMediaLoadData(mediaLoadData, mediaPeriodId));
            }
        }

        @Override
        public void A(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
            if (shouldForwardEvent(windowIndex, mediaPeriodId)) {
                this.mediaEventDispatcher.u(loadEventInfo, updateMediaLoadData(mediaLoadData, mediaPeriodId));
            }
        }

        @Override
        public void D(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) {
            if (shouldForwardEvent(windowIndex, mediaPeriodId)) {
                this.mediaEventDispatcher.x(updateMediaLoadData(mediaLoadData, mediaPeriodId));
            }
        }

        @Override
        public void onLoadError(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {
            if (shouldForwardEvent(windowIndex, mediaPeriodId)) {
                this.mediaEventDispatcher.loadError(loadEventInfo, updateMediaLoadData(mediaLoadData, mediaPeriodId), error, wasCanceled);
            }
        }

        @Override
        public void G(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
            if (shouldForwardEvent(windowIndex, mediaPeriodId)) {
                this.mediaEventDispatcher.l(loadEventInfo, updateMediaLoadData(mediaLoadData, mediaPeriodId));
            }
        }

        @Override
        public void u(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
            if (shouldForwardEvent(windowIndex, mediaPeriodId)) {
                this.mediaEventDispatcher.o(loadEventInfo, updateMediaLoadData(mediaLoadData, mediaPeriodId));
            }
        }

        @Override
        public void C(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {
            if (shouldForwardEvent(windowIndex, mediaPeriodId)) {
                this.drmEventDispatcher.i();
            }
        }

        @Override
        public void F(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {
            if (shouldForwardEvent(windowIndex, mediaPeriodId)) {
                this.drmEventDispatcher.m();
            }
        }

        @Override
        public void L(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {
            if (shouldForwardEvent(windowIndex, mediaPeriodId)) {
                this.drmEventDispatcher.h();
            }
        }

        @Override
        public void onDrmSessionAcquired(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, int state) {
            if (shouldForwardEvent(windowIndex, mediaPeriodId)) {
                this.drmEventDispatcher.drmSessionAcquired(state);
            }
        }

        @Override
        public void E(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {
            if (shouldForwardEvent(windowIndex, mediaPeriodId)) {
                this.drmEventDispatcher.j();
            }
        }

        @Override
        public void onDrmSessionManagerError(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, Exception error) {
            if (shouldForwardEvent(windowIndex, mediaPeriodId)) {
                this.drmEventDispatcher.drmSessionManagerError(error);
            }
        }

        /**
         * Returns false only when a non-null period id maps to null; a null period id stays null
         * and the event is still forwarded. Dispatchers are rebuilt only on change: if child
         * window 0 maps to 3, a cached dispatcher for window 0 is replaced, and a second event
         * with the same mapping reuses the new one.
         */
        public final boolean shouldForwardEvent(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {
            MediaSource.MediaPeriodId childPeriodId;
            if (mediaPeriodId != null) {
                childPeriodId = CompositeMediaSource.this.getMediaPeriodId(this.id, mediaPeriodId);
                if (childPeriodId == null) {
                    return false;
                }
            } else {
                childPeriodId = null;
            }
            int childWindowIndex = CompositeMediaSource.this.getWindowIndexForChild(this.id, windowIndex);
            if (this.mediaEventDispatcher.windowIndex != childWindowIndex || !ByteBufferUtil.areEqual(this.mediaEventDispatcher.mediaPeriodId, childPeriodId)) {
                this.mediaEventDispatcher = CompositeMediaSource.this.t(childWindowIndex, childPeriodId);
            }
            if (this.drmEventDispatcher.windowIndex != childWindowIndex || !ByteBufferUtil.areEqual(this.drmEventDispatcher.mediaPeriodId, childPeriodId)) {
                this.drmEventDispatcher = CompositeMediaSource.this.r(childWindowIndex, childPeriodId);
            }
            return true;
        }

        /**
         * Passes fields f and g through getMediaTimeForChild. If both come back equal, the same
         * object is returned; otherwise a new MediaLoadData keeps fields a to e and carries the
         * two mapped values.
         */
        public final MediaLoadData updateMediaLoadData(MediaLoadData mediaLoadData, MediaSource.MediaPeriodId childPeriodId) {
            long mediaTimeMs = CompositeMediaSource.this.getMediaTimeForChild(this.id, mediaLoadData.f, childPeriodId);
            long mediaTimeMs2 = CompositeMediaSource.this.getMediaTimeForChild(this.id, mediaLoadData.g, childPeriodId);
            return (mediaTimeMs == mediaLoadData.f && mediaTimeMs2 == mediaLoadData.g) ? mediaLoadData : new MediaLoadData(mediaLoadData.a, mediaLoadData.b, mediaLoadData.c, mediaLoadData.d, mediaLoadData.e, mediaTimeMs, mediaTimeMs2);
        }
    }

    /**
     * Holds what B needs to detach a child: the source, the caller it was prepared with, and the
     * listener attached to it.
     */
    public static final class ChildHolder {
        public final MediaSource mediaSource;
        public final MediaSource.MediaSourceCaller caller;
        public final ForwardingEventListener eventListener;

        public ChildHolder(MediaSource mediaSource, MediaSource.MediaSourceCaller caller, ForwardingEventListener eventListener) {
            this.mediaSource = mediaSource;
            this.caller = caller;
            this.eventListener = eventListener;
        }

    }
}
