/*
 * Filters log calls by a minimum level and an optional tag whitelist, formats each accepted
 * message once, and hands it to the matching per-level method that subclasses implement. Both
 * filters are fixed at construction.
 */
package viet.dev.apps.autochangewallpaper;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

abstract public class AbstractLogger implements Logger3 {

  public final Set allowedTags;
  public final LogLevel minLevel;

  public AbstractLogger(LogLevel minLevel, List tagWhiteList) {
    // The whitelist is copied into a set, and null means no tag filtering at all.
    this.allowedTags = tagWhiteList != null ? new HashSet(tagWhiteList) : null;
    this.minLevel = minLevel;
  }

  @Override
  public LogLevel getLevel() {
    return this.minLevel;
  }

  public boolean isLoggable(LogLevel level, String tag) {
    // The level must not be ordered below minLevel, and the whitelist only applies to levels
    // ordered at or below DEBUG, so any level ordered after DEBUG passes for any tag.
    return level.ordinal() >= this.minLevel.ordinal() &&
            (this.allowedTags == null ||
                    level.ordinal() > LogLevel.DEBUG.ordinal() ||
                    this.allowedTags.contains(tag));
  }

  @Override
  public void log(LogLevel level, String tag, String message, long timeMillis) {
    if (this.isLoggable(level, tag)) {
      String formattedMessage = this.formatMessage(level, tag, message, timeMillis);
      switch (level) {
      case ERROR: {
        this.logError(tag, formattedMessage);
        return;
      }
      case WARN: {
        this.logWarn(tag, formattedMessage);
        return;
      }
      case INFO: {
        this.logInfo(tag, formattedMessage);
        return;
      }
      case DEBUG: {
        this.logDebug(tag, formattedMessage);
        return;
      }
      default: {
        // Only a level that passed isLoggable but matches none of the four cases reaches here.
        throw new RuntimeException("Should not reach here!");
      }
      }
    }
  }

  public abstract String formatMessage(
          LogLevel level,
          String tag, 
          String msg, 
          long timeMillis);

  public abstract void logError(String tag, String msg);

  public abstract void logWarn(String tag, String msg);

  public abstract void logInfo(String tag, String msg);

  public abstract void logDebug(String tag, String msg);
}
