/*
 * Adapts ItemInvocations.invoke to BinaryFunction; arguments of other types fail the casts with
 * ClassCastException.
 */
package viet.dev.apps.autochangewallpaper;

public final class ItemInvoker implements BinaryFunction {
    @Override
    public final Object invoke(Object first, Object second) {
        return ItemInvocations.invoke((String) first, (Clock.Entry) second);
    }
}
