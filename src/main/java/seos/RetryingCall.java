/*
 * Runs attempt() repeatedly until it returns or a retry limit is reached. A MobileKeysException is
 * retried only for the SDK_BUSY and INTERNAL_ERROR codes; any other code is rethrown at once.
 * NoSuchElementException and SessionException are retried regardless of detail. Both retry paths
 * share one failure counter, and the thread sleeps a growing delay between tries.
 */
package seos;

import com.assaabloy.mobilekeys.api.MobileKeysApiErrorCode;
import com.assaabloy.mobilekeys.api.MobileKeysException;
import com.assaabloy.seos.access.SessionException;

import java.util.NoSuchElementException;

public abstract class RetryingCall {
  private int maxAttempts;
  public static final String LOG_TAG = SeosClient.LOG_TAG;
  private Logger logger;

  /**
   * Defaults to three attempts.
   */
  public RetryingCall(Logger logger) {
    this(3, logger);
  }
    
  public RetryingCall(int maxAttempts, Logger logger) {
    setLogger(logger);
    setMaxAttempts(maxAttempts);
  }

  public abstract Object attempt() throws MobileKeysException, SessionException;

  private int getMaxAttempts() {
    return maxAttempts;
  }

  private void setMaxAttempts(int maxAttempts) {
    this.maxAttempts = maxAttempts;
  }

  /**
   * attempts counts failures. With maxAttempts 3, the first failure sleeps 1 s and the second
   * sleeps 2 s. The third failure is rethrown, so attempt() runs at most three times. A
   * maxAttempts of 1 or less rethrows the first failure.
   */
  public Object call() throws MobileKeysException, SessionException, InterruptedException {
    int attempts = 0;
    while (true) {
      try {
        return attempt();
      } catch (MobileKeysException ex) {
        if (getLogger() != null && getLogger().isLoggable(LOG_TAG, Logger.LogLevel.VERBOSE)) {
          getLogger()
              .logVerbose(
                  LOG_TAG,
                  "MKE with error code "
                      + ex.getErrorCode()
                      + ", cause "
                      + ex.getCauseMessage()
                      + " status "
                      + ex.getErrorStatus());
        }
        if (ex.getErrorCode().equals(MobileKeysApiErrorCode.SDK_BUSY)
            || ex.getErrorCode().equals(MobileKeysApiErrorCode.INTERNAL_ERROR)) {
          attempts++;
          // rethrow if we've reached the max number of tries
          if (attempts >= getMaxAttempts()) {
            throw ex;
          }
        } else {
          throw ex;
        }
      } catch (NoSuchElementException | SessionException e) {
        if (getLogger() != null && getLogger().isLoggable(LOG_TAG, Logger.LogLevel.VERBOSE)) {
          getLogger().logVerbose(LOG_TAG, "NoSuchElementException while trying to open SeosSession.");
        }
        attempts++;
        if (attempts >= getMaxAttempts()) {
          throw e;
        }
      }
      if (getLogger() != null && getLogger().isLoggable(LOG_TAG, Logger.LogLevel.DEBUG)) {
        getLogger().logDebug(LOG_TAG, "Retrying call to execute() (tries=" + attempts + ")");
      }
      // The delay grows linearly: the failure count times 1000 milliseconds. An interrupt during
      // the sleep escapes call as InterruptedException.
      Thread.sleep(attempts * 1000);
    }
  }

  public Logger getLogger() {
    return logger;
  }

  public void setLogger(Logger logger) {
    this.logger = logger;
  }
}
