/*
 * Exception carrying only a message, handed to BaseException's constructor.
 */
package viet.dev.apps.autochangewallpaper;

public class MessageException2 extends BaseException {

  public MessageException2(final String s) {
    super(s);
  }
}
