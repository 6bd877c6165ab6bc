/*
 * Logging callback for the package; callers ask isLoggable for a tag and level before logging.
 */
package seos;

public interface Logger {
  void logVerbose(String logtag, String details);

  void logDebug(String logtag, String details);

  enum LogLevel {
    VERBOSE,
    DEBUG,
    INFO,
    WARN,
    EXCEPTION;
  }

  boolean isLoggable(String logtag, LogLevel logLevel);
}
