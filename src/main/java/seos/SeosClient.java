/*
 * Entry point that builds a SeosSessionManager and a SeosService from a MobileKeysFactory and a
 * Logger, and forwards readData to the session manager. The logger is static, so each construction
 * replaces the one logger shared by the package. ReadDataObjectTransaction and
 * SeosSessionManager.getMobileKeysFactory read that logger through getLogger and isLoggable. The
 * constructor order matters, because the manager and service are built from the getters of values
 * set just before.
 */
package seos;

import com.assaabloy.mobilekeys.api.MobileKeyIdentifier;
import com.assaabloy.mobilekeys.api.internal.MobileKeysFactory;
import com.assaabloy.seos.access.domain.SeosTag;

public class SeosClient {
  public static final String LOG_TAG = "k";
  MobileKeysFactory factory;
  static Logger logger;
  SeosSessionManager sessionManager;
  SeosService service;

  public SeosClient(MobileKeysFactory factory, Logger logger) {
    setLogger(logger);
    setFactory(factory);
    setSessionManager(new SeosSessionManager(getFactory(), getLogger()));
    setService(
        new SeosService(
            getSessionManager(), getLogger())
            );
  }

  public static Logger getLogger() {
    return logger;
  }

  /** Whether a logger is set and logs the given level for the "Mobile_Keys_API" tag. */
  static boolean isLoggable(Logger.LogLevel logLevel) {
    return getLogger() != null && getLogger().isLoggable("Mobile_Keys_API", logLevel);
  }

  public static void setLogger(Logger logger) {
    SeosClient.logger = logger;
  }

  public MobileKeysFactory getFactory() {
    return factory;
  }

  public byte[] readData(MobileKeyIdentifier mkIdentifier, SeosTag seosTag)
      throws SeosTransactionException {
    // readDataObject is synchronized on the manager, so concurrent reads through one client run
    // one at a time.
    return sessionManager.readDataObject(mkIdentifier, seosTag);
  }

  SeosSessionManager getSessionManager() {
        return sessionManager;
  }

  public void setFactory(MobileKeysFactory factory) {
    this.factory = factory;
  }

  void setSessionManager(SeosSessionManager sessionManager) {
    this.sessionManager = sessionManager;
  }

  public void setService(SeosService service) {
    this.service = service;
  }
}
