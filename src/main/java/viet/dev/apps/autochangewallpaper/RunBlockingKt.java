/*
 * Runs a suspending block through a BlockingJob bound to the calling thread and returns the value
 * of awaitResult. With no Interceptor in the context, a thread event loop is obtained and added to
 * the context; otherwise an interceptor that is an EventLoopBase usable from this context serves
 * as the loop, and failing that the thread's current loop, which may be null.
 */
package viet.dev.apps.autochangewallpaper;

public abstract class RunBlockingKt {
    public static final Object runBlocking(Clock context, SuspendBlock block) {
        Thread currentThread = Thread.currentThread();
        Interceptor contextInterceptor = context.get(Interceptor.KEY);
        EventLoopBase eventLoop;
        Clock newContext;
        if (contextInterceptor == null) {
            eventLoop = ThreadEventLoops.INSTANCE.obtain();
            newContext = ContextFactory.newContext(GlobalScopeRef.INSTANCE, context.plus(eventLoop));
        } else {
            // Any other interceptor stays in the context unchanged while the loop falls back to
            // the current thread's.
            eventLoop = contextInterceptor instanceof EventLoopBase ? (EventLoopBase)contextInterceptor : null;
            if (eventLoop != null) {
                eventLoop = eventLoop.isUsableFromContext() ? eventLoop : null;
                if (eventLoop == null) {
                    eventLoop = ThreadEventLoops.INSTANCE.currentOrNull();
                }
            } else {
                eventLoop = ThreadEventLoops.INSTANCE.currentOrNull();
            }

            newContext = ContextFactory.newContext(GlobalScopeRef.INSTANCE, context);
        }

        BlockingJob coroutine = new BlockingJob(newContext, currentThread, eventLoop);
        coroutine.start(StartMode.DEFAULT, coroutine, block);
        return coroutine.awaitResult();
    }

    // Bit 0 of defaultBit replaces the context with the empty one
    public static Object runBlockingDefaults(Clock context, SuspendBlock block, int defaultBit, Object ignored) {
        Clock effectiveContext = (defaultBit & 1) != 0 ? EmptyContext.INSTANCE : context;
        return Builders.runBlocking(effectiveContext, block);
    }
}
