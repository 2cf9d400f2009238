/*
 * Adapts ElementCounter.countElement to the two-argument function interface, casting the first
 * argument to Integer and the second to an element.
 */
package viet.dev.apps.autochangewallpaper;

public final class IntegerKeyInvoker implements TwoArgFunction {

    @Override
    public final Object invoke(Object first, Object second) {
        final Integer count = (Integer) first;
        final ElementContext.Element element = (ElementContext.Element) second;
        return ElementCounter.countElement(count, element);
    }
}
