package viet.dev.apps.autochangewallpaper;

public interface TriFunction extends FunctionBase {
  /**
   * Takes three arguments of any type and returns a result of any type.
   */
  Object invoke(Object first, Object second, Object third);
}
