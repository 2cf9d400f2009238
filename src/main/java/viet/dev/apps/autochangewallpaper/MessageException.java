/*
 * Exception type carrying only a message, which it passes to BaseException.
 */
package viet.dev.apps.autochangewallpaper;

public class MessageException extends BaseException {
    public MessageException(String message) {
        super(message);
    }
}
