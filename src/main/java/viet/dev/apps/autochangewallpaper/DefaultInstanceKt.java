/*
 * Returns RootService.getInstance() after not-null checks on the receiver and the result; the
 * receiver is otherwise unused.
 */
package viet.dev.apps.autochangewallpaper;

public abstract class DefaultInstanceKt {
    public static final RootService defaultInstance(ServiceRoot $this$getDefaultInstance) {
        KotlinChecks.checkNotNullParameter($this$getDefaultInstance, "<this>");
        RootService instance = RootService.getInstance();
        KotlinChecks.checkNotNullExpressionValue(instance, "getInstance(...)");
        return instance;
    }
}
