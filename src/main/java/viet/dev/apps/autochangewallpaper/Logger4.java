/*
 * A logging interface with plain and throwable variants. LoggerFactory returns the LoggingSupport
 * logger when one is available, and otherwise a ConsoleLogger that prints to standard output.
 */
package viet.dev.apps.autochangewallpaper;

import java.util.logging.Level;

public interface Logger4 {
    void logWithThrowable(Level level, String message, Throwable throwable);

    void log(Level level, String message);

    abstract class LoggerFactory {
        public static Logger4 createLogger() {
            if (LoggingSupport.isAvailable()) {
                return LoggingSupport.getInstance().logger;
            }
            return new ConsoleLogger();
        }
    }

    class ConsoleLogger implements Logger4 {
        @Override
        public void logWithThrowable(Level level, String message, Throwable throwable) {
            System.out.println("[" + level + "] " + message);
            // The stack trace follows the message on the same stream. This line needs a non-null
            // throwable.
            throwable.printStackTrace(System.out);
        }

        @Override
        public void log(Level level, String message) {
            // The level is printed through its toString, in brackets, ahead of the message.
            System.out.println("[" + level + "] " + message);
        }
    }
}
