/*
 * Hands an ExceptionInfo to an ExceptionHandler and catches any Throwable the handler throws,
 * logging it under the given tag so the failure never reaches the caller.
 */
package viet.dev.apps.autochangewallpaper;

public abstract class ConsumerSafetyKt {
    public static final void acceptSafely(ExceptionHandler handler, ExceptionInfo info, String tag) {
        Intrinsics.checkNotNullParameter(handler, "<this>");
        Intrinsics.checkNotNullParameter(info, "info");
        Intrinsics.checkNotNullParameter(tag, "tag");
        try {
            handler.accept(info);
        } catch (Throwable e) {
            AppLogger.get().error(tag, "Exception handler threw an exception", e);
        }
    }
}
