/*
 * Static forwarding helpers: cancelWithCause passes a job and cause to Yi.a, and runWithResult
 * passes a block and receiver on.
 */
package viet.dev.apps.autochangewallpaper;

public abstract class CoroutineExtensionsKt {
    public static final void cancelWithCause(Wn0 job, Throwable cause) {
        Yi.a(job, cause);
    }

    public static final Object runWithResult(Rv0 block, Object receiver) {
        return HelpersCoroutines.a(block, receiver);
    }
}
