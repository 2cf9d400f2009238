/*
 * Factory methods build an immutable pair of a status and a wait before the next request, through
 * the generated value class. Only ok carries a caller-supplied wait; the three error factories all
 * fix the wait at -1.
 */
package viet.dev.apps.autochangewallpaper;

public abstract class BackendResponse {

    public enum Status2 {
        OK,
        TRANSIENT_ERROR,
        FATAL_ERROR,
        INVALID_PAYLOAD
    }

    public static BackendResponse fatalError() {
        return new AutoValue_BackendResponse(Status2.FATAL_ERROR, -1L);
    }

    public static BackendResponse invalidPayload() {
        return new AutoValue_BackendResponse(Status2.INVALID_PAYLOAD, -1L);
    }

    /**
     * nextRequestWaitMillis is stored as given, with no range check here.
     */
    public static BackendResponse ok(long nextRequestWaitMillis) {
        return new AutoValue_BackendResponse(Status2.OK, nextRequestWaitMillis);
    }

    public static BackendResponse transientError() {
        return new AutoValue_BackendResponse(Status2.TRANSIENT_ERROR, -1L);
    }

    public abstract long getNextRequestWaitMillis();

    public abstract Status2 getStatus();
}
