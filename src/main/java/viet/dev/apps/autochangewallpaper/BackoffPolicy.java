/*
 * Tracks consecutive failed responses and decides when the next request may go out. recordResponse
 * sorts a status code: 2xx, 401 and 404 clear the failure count, and any other code increments it
 * and sets nextAllowedTime from getBackoffDelay. shouldRetryNow then compares the clock against
 * that time. Every method that reads or changes the count is synchronized on the instance, so all
 * callers share one count.
 */
package viet.dev.apps.autochangewallpaper;

import java.util.concurrent.TimeUnit;

public class BackoffPolicy {
    public final Clock clock = Clock.getInstance();
    public long nextAllowedTime;
    public int failureCount = 0;
    public static final long DEFAULT_DELAY_MILLIS = TimeUnit.HOURS.toMillis(24);
    public static final long MAX_BACKOFF_MILLIS = TimeUnit.MINUTES.toMillis(30);

    public static boolean isRetryableStatus(int statusCode) {
        return statusCode == 429 || (statusCode >= 500 && statusCode < 600);
    }

    public static boolean isSuccessOrPermanent(int statusCode) {
        return (statusCode >= 200 && statusCode < 300) || statusCode == 401 || statusCode == 404;
    }

    public final synchronized long getBackoffDelay(int statusCode) {
        long backoffDelay;
        // A failure that is not retryable, such as 400 or 302, waits a full day, while 429 and 5xx
        // grow with the failure count.
        if (!isRetryableStatus(statusCode)) {
            backoffDelay = DEFAULT_DELAY_MILLIS;
        } else {
            double pow = Math.pow(2.0d, this.failureCount);
            backoffDelay = this.clock.getRandomDelay();
            // Example: on the third failure this is 2^3 = 8 plus the clock's random delay, never
            // more than 1,800,000.
            return (long) Math.min(pow + backoffDelay, MAX_BACKOFF_MILLIS);
        }
        return backoffDelay;
    }

    public synchronized boolean shouldRetryNow() {
        boolean z = true;
        // With no recorded failures a request is allowed at once and nextAllowedTime is ignored,
        // so resetFailures does not need to clear it.
        if (this.failureCount != 0) {
            if (this.clock.currentTimeMillis() <= this.nextAllowedTime) {
                z = false;
            }
        }
        return z;
    }

    public final synchronized void resetFailures() {
        this.failureCount = 0;
    }

    public synchronized void recordResponse(int statusCode) {
        if (isSuccessOrPermanent(statusCode)) {
            resetFailures();
        } else {
            this.failureCount++;
            long backoffDelay = getBackoffDelay(statusCode);
            this.nextAllowedTime = this.clock.currentTimeMillis() + backoffDelay;
        }
    }
}
