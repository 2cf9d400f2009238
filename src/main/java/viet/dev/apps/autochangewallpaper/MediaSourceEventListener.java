/*
 * Listener interface for media load and media events, plus an EventDispatcher that fans each event
 * out to registered listeners. Each listener is paired with its own Handler. Dispatchers made by
 * withMediaPeriod share one CopyOnWriteArrayList, so a listener added or removed through any of
 * them is seen by all. windowIndex and mediaPeriodId are fixed per dispatcher and passed with
 * every callback. Each notify method builds a MediaLoadData, converting its times with
 * BinarySearch.msToUs, and then calls the matching dispatch method. That method hands one callback
 * per holder, with the holder's Handler, to BinarySearch.postOrRun.
 */
package viet.dev.apps.autochangewallpaper;

import android.os.Handler;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;

public interface MediaSourceEventListener {
    void onMediaEvent(int windowIndex, MediaSource.PeriodId mediaPeriodId, MediaLoadData mediaLoadData);

    void onLoadCompleted(int windowIndex, MediaSource.PeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData);

    void onLoadStarted(int windowIndex, MediaSource.PeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData);

    void onLoadCanceled(int windowIndex, MediaSource.PeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData);

    void onLoadError(int windowIndex, MediaSource.PeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException error, boolean wasCanceled);

    class EventDispatcher {
        /**
         * Shared by every dispatcher derived through withMediaPeriod. Being copy-on-write, the
         * dispatch loops walk a snapshot, so adding or removing during a dispatch does not disturb
         * it.
         */
        public final CopyOnWriteArrayList<ListenerHolder> listeners;
        public final int windowIndex;
        public final MediaSource.PeriodId mediaPeriodId;

        /**
         * Starts with an empty list, window 0 and no period.
         */
        public EventDispatcher() {
            this(new CopyOnWriteArrayList<>(), 0, /* mediaPeriodId= */ null);
        }

        /**
         * The new dispatcher shares this list rather than copying it. Only the window and period
         * stamped into its events differ.
         */
        public EventDispatcher withMediaPeriod(int windowIndex, MediaSource.PeriodId mediaPeriodId) {
            return new EventDispatcher(listeners, windowIndex, mediaPeriodId);
        }

        public EventDispatcher(
                CopyOnWriteArrayList<ListenerHolder> listeners,
                int windowIndex,
                MediaSource.PeriodId mediaPeriodId) {
            this.listeners = listeners;
            this.windowIndex = windowIndex;
            this.mediaPeriodId = mediaPeriodId;
        }

        public void addListener(Handler handler, MediaSourceEventListener eventListener) {
            Assertions.checkNotNull(handler);
            Assertions.checkNotNull(eventListener);
            // No duplicate check is made, so adding the same listener twice gives two holders and
            // two callbacks per event.
            listeners.add(new ListenerHolder(handler, eventListener));
        }

        public void removeListener(MediaSourceEventListener eventListener) {
            // Every holder whose listener is this exact instance, by identity, is removed.
            // Removing inside the loop is allowed because the iterator walks a snapshot.
            for (ListenerHolder listenerHolder : listeners) {
                if (listenerHolder.listener == eventListener) {
                    listeners.remove(listenerHolder);
                }
            }
        }

        public void notifyLoadStarted(
                LoadEventInfo loadEventInfo,
                int dataType,
                int trackType,
                TrackFormat trackFormat,
                int trackSelectionReason,
                Object trackSelectionData,
                long mediaStartTimeMs,
                long mediaEndTimeMs) {
            // Both media times go through msToUs before being stored. The data type, track fields
            // and selection data are passed on unchanged.
            MediaLoadData mediaLoadData =
                    new MediaLoadData(
                            dataType,
                            trackType,
                            trackFormat,
                            trackSelectionReason,
                            trackSelectionData,
                            BinarySearch.msToUs(mediaStartTimeMs),
                            BinarySearch.msToUs(mediaEndTimeMs));
            // The one MediaLoadData instance is shared by every listener's callback.
            dispatchLoadStarted(loadEventInfo, mediaLoadData);
        }

        public void dispatchLoadStarted(
                final LoadEventInfo loadEventInfo, final MediaLoadData mediaLoadData) {
            for (ListenerHolder listenerHolder : listeners) {
                // The listener is copied to a local before the lambda. A later change to the
                // holder's public listener field therefore does not alter a callback already
                // handed off.
                MediaSourceEventListener listener = listenerHolder.listener;
                // postOrRun is called per holder in list order. When each callback actually runs
                // depends on what postOrRun does with that holder's handler.
                BinarySearch.postOrRun(
                        listenerHolder.handler,
                        () ->
                                listener.onLoadStarted(
                                        windowIndex, mediaPeriodId, loadEventInfo, mediaLoadData));
            }
        }

        public void notifyLoadCompleted(
                LoadEventInfo loadEventInfo,
                int dataType,
                int trackType,
                TrackFormat trackFormat,
                int trackSelectionReason,
                Object trackSelectionData,
                long mediaStartTimeMs,
                long mediaEndTimeMs) {
            // Built the same way as in notifyLoadStarted, then sent through dispatchLoadCompleted.
            MediaLoadData mediaLoadData =
                    new MediaLoadData(
                            dataType,
                            trackType,
                            trackFormat,
                            trackSelectionReason,
                            trackSelectionData,
                            BinarySearch.msToUs(mediaStartTimeMs),
                            BinarySearch.msToUs(mediaEndTimeMs));
            dispatchLoadCompleted(loadEventInfo, mediaLoadData);
        }

        public void dispatchLoadCompleted(
                final LoadEventInfo loadEventInfo, final MediaLoadData mediaLoadData) {
            for (ListenerHolder listenerHolder : listeners) {
                MediaSourceEventListener listener = listenerHolder.listener;
                // Delivered like dispatchLoadStarted, but through onLoadCompleted.
                BinarySearch.postOrRun(
                        listenerHolder.handler,
                        () ->
                                listener.onLoadCompleted(
                                        windowIndex, mediaPeriodId, loadEventInfo, mediaLoadData));
            }
        }

        public void notifyLoadCanceled(
                LoadEventInfo loadEventInfo,
                int dataType,
                int trackType,
                TrackFormat trackFormat,
                int trackSelectionReason,
                Object trackSelectionData,
                long mediaStartTimeMs,
                long mediaEndTimeMs) {
            // Built the same way as in notifyLoadStarted, then sent through dispatchLoadCanceled.
            MediaLoadData mediaLoadData =
                    new MediaLoadData(
                            dataType,
                            trackType,
                            trackFormat,
                            trackSelectionReason,
                            trackSelectionData,
                            BinarySearch.msToUs(mediaStartTimeMs),
                            BinarySearch.msToUs(mediaEndTimeMs));
            dispatchLoadCanceled(loadEventInfo, mediaLoadData);
        }

        public void dispatchLoadCanceled(
                final LoadEventInfo loadEventInfo, final MediaLoadData mediaLoadData) {
            for (ListenerHolder listenerHolder : listeners) {
                MediaSourceEventListener listener = listenerHolder.listener;
                // Each holder gets an onLoadCanceled callback through its own handler.
                BinarySearch.postOrRun(
                        listenerHolder.handler,
                        () ->
                                listener.onLoadCanceled(
                                        windowIndex, mediaPeriodId, loadEventInfo, mediaLoadData));
            }
        }

        public void notifyLoadError(
                LoadEventInfo loadEventInfo,
                int dataType,
                int trackType,
                TrackFormat trackFormat,
                int trackSelectionReason,
                Object trackSelectionData,
                long mediaStartTimeMs,
                long mediaEndTimeMs,
                IOException error,
                boolean wasCanceled) {
            // Same MediaLoadData construction; error and wasCanceled pass through untouched to
            // every listener.
            MediaLoadData mediaLoadData =
                    new MediaLoadData(
                            dataType,
                            trackType,
                            trackFormat,
                            trackSelectionReason,
                            trackSelectionData,
                            BinarySearch.msToUs(mediaStartTimeMs),
                            BinarySearch.msToUs(mediaEndTimeMs));
            dispatchLoadError(loadEventInfo, mediaLoadData, error, wasCanceled);
        }

        public void dispatchLoadError(
                final LoadEventInfo loadEventInfo,
                final MediaLoadData mediaLoadData,
                final IOException error,
                final boolean wasCanceled) {
            for (ListenerHolder listenerHolder : listeners) {
                MediaSourceEventListener listener = listenerHolder.listener;
                // Every listener receives the same IOException instance and flag.
                BinarySearch.postOrRun(
                        listenerHolder.handler,
                        () ->
                                listener.onLoadError(
                                        windowIndex,
                                        mediaPeriodId,
                                        loadEventInfo,
                                        mediaLoadData,
                                        error,
                                        wasCanceled));
            }
        }

        public void notifyMediaEvent(
                int trackType,
                TrackFormat trackFormat,
                int trackSelectionReason,
                Object trackSelectionData,
                long mediaTimeMs) {
            // A media event has a single time, so only the start is converted. dataType is fixed
            // at 1 and the end position gets the fixed constant, not a converted value.
            MediaLoadData mediaLoadData =
                    new MediaLoadData(
                            /* dataType= */ 1,
                            trackType,
                            trackFormat,
                            trackSelectionReason,
                            trackSelectionData,
                            BinarySearch.msToUs(mediaTimeMs),
                            /* mediaEndTimeMs= */ -9223372036854775807L);
            dispatchMediaEvent(mediaLoadData);
        }

        public void dispatchMediaEvent(final MediaLoadData mediaLoadData) {
            for (ListenerHolder listenerHolder : listeners) {
                MediaSourceEventListener listener = listenerHolder.listener;
                // Only windowIndex, mediaPeriodId and the data reach onMediaEvent; there is no
                // LoadEventInfo.
                BinarySearch.postOrRun(
                        listenerHolder.handler,
                        () -> listener.onMediaEvent(windowIndex, mediaPeriodId, mediaLoadData));
            }
        }

        /**
         * Pairs a listener with the Handler given to postOrRun for its callbacks. Its fields are
         * public and mutable, and removeListener matches on the listener field.
         */
        public static final class ListenerHolder {

            public Handler handler;
            public MediaSourceEventListener listener;

            public ListenerHolder(Handler handler, MediaSourceEventListener eventListener) {
                this.handler = handler;
                listener = eventListener;
            }
        }
    }
}
