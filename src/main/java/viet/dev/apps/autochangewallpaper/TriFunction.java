/*
 * Kotlin Function type whose invoke takes three arguments and returns one.
 */
package viet.dev.apps.autochangewallpaper;

import kotlin.Function;

public interface TriFunction extends Function {
  Object invoke(Object first, Object second, Object third);
}
