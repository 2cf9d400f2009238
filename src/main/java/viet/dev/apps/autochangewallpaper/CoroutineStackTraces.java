/*
 * Builds a synthetic stack frame whose class is "_COROUTINE." plus the given string and whose
 * method is "_", reusing the file and line of the throwable's top frame.
 */
package viet.dev.apps.autochangewallpaper;

public abstract class CoroutineStackTraces {
    public static final String COROUTINE_MARKER = "_COROUTINE";

    public static final StackTraceElement createStackFrame(Throwable th, String str) {
        return buildStackFrame(th, str);
    }

    public static final StackTraceElement buildStackFrame(Throwable th, String str) {
        // The throwable must carry at least one frame, or indexing [0] throws.
        StackTraceElement stackTraceElement = th.getStackTrace()[0];
        return new StackTraceElement(COROUTINE_MARKER + '.' + str, "_", stackTraceElement.getFileName(), stackTraceElement.getLineNumber());
    }
}
