/*
 * Opens Seos access sessions through the Mobile Keys API and runs transactions on them. execute
 * asks the transaction for parameters and opens a session via openHolder and openSession, which
 * retries through RetryingCall. It then runs the transaction and closes the session in finally.
 * readDataObject is the synchronized entry point for data-object reads. getAuthenticationInfo
 * opens its own GDF session to fetch the last authentication info, and closes it itself.
 */
package seos;

import com.assaabloy.mobilekeys.api.MobileKeyIdentifier;
import com.assaabloy.mobilekeys.api.MobileKeys;
import com.assaabloy.mobilekeys.api.MobileKeysException;
import com.assaabloy.mobilekeys.api.internal.MobileKeysFactory;
import com.assaabloy.seos.access.Select;
import com.assaabloy.seos.access.Session;
import com.assaabloy.seos.access.SessionException;
import com.assaabloy.seos.access.SessionParameters;
import com.assaabloy.seos.access.auth.DisabledPrivacyKeyset;
import com.assaabloy.seos.access.commands.CommandResult;
import com.assaabloy.seos.access.commands.Commands;
import com.assaabloy.seos.access.commands.SeosObjects;
import com.assaabloy.seos.access.domain.AuthenticationInfo;
import com.assaabloy.seos.access.domain.KeyNumber;
import com.assaabloy.seos.access.domain.SeosTag;

public class SeosSessionManager {

  private MobileKeysFactory factory;
  private Logger logger;

  public SeosSessionManager(MobileKeysFactory factory, Logger logger) {
    this.factory = factory;
    this.logger = logger;
  }

  /**
   * Null and already-closed sessions are skipped, so this can run after a failed open where the
   * session is still null.
   */
  void closeSession(Session session) {
    if (session != null && session.isOpen()) {
      session.close();
    }
  }

  void closeHolder(SessionHolder holder) {
    if (holder == null) {
      return;
    }

    closeSession(holder.getSession());
  }

  /**
   * The session is closed in finally on success and failure alike. Every exception, SeosTransactionException
   * included, is wrapped in a new SeosTransactionException.
   */
  public Object execute(SeosTransaction transaction) throws SeosTransactionException {
    // holder stays null if openHolder throws, and closeHolder then returns without doing anything.
    SessionHolder holder = null;
    Object result;
    try {

      holder = openHolder(transaction.buildParameters());

      result = transaction.execute(holder.getSession());
    } catch (Exception e) {

      throw new SeosTransactionException(e);
    } finally {

      closeHolder(holder);
    }

    // Runs only on success and after the session has closed; it uses its own SEOS tag, separate
    // from the client tags.
    if (getLogger() != null && getLogger().isLoggable("SEOS", Logger.LogLevel.DEBUG)) {
      getLogger().logDebug("SEOS", "transaction result: " + result);
    }

    return result;
  }

  public synchronized byte[] readDataObject(MobileKeyIdentifier identifier, SeosTag tag)
      throws SeosTransactionException {
    // Synchronized on this manager, so concurrent reads wait instead of opening sessions side by
    // side. The cast expects the transaction to yield byte[] or null.
    return (byte[]) execute(new ReadDataObjectTransaction(tag, identifier));
  }

  public AuthenticationInfo getAuthenticationInfo()
      throws MobileKeysException, SessionException {

      // Selects the GDF instead of an ADF as BaseSeosTransaction does, with privacy likewise
      // disabled under key 0.
      final SessionParameters params =
              new SessionParameters.Builder()
                      .setSelection(Select.selectGdf())
                      .setPrivacyKeyset(new DisabledPrivacyKeyset(KeyNumber.KEY_0))
                      .build();

      Session session = null;
      try {

        session = openSession(getMobileKeys(), params);

        CommandResult result = session.execute(Commands.getSeosObject(SeosObjects.LAST_AUTHENTICATION_INFO));

        // A null result throws NullPointerException here, and the exception propagates unwrapped
        // because this method does not use SeosTransactionException.
        return (AuthenticationInfo) result.responseData();
      } finally {

        // Also runs when openSession failed; closeSession skips the still-null session.
        closeSession(session);
      }
  }

  public Logger getLogger() {
    return logger;
  }

  MobileKeys getMobileKeys() {
    return getMobileKeysFactory().getMobileKeys();
  }

  public MobileKeysFactory getMobileKeysFactory() {
    // Logs through the static SeosClient logger, not through this manager's logger field.
    if (SeosClient.isLoggable(Logger.LogLevel.DEBUG)) {
      SeosClient.getLogger().logDebug("Mobile_Keys_API", "getMobileKeysFactory " + factory);
    }
    return factory;
  }

  public SessionHolder openHolder(SessionParameters params)
      throws MobileKeysException, SessionException {

    // If openSession throws, setSession never ran, so the holder's session is still null when the
    // catch passes it to closeHolder. SessionException propagates without reaching that catch.
    SessionHolder holder = new SessionHolder();
    try {

      holder.setSession(openSession(getMobileKeys(), params));
      return holder;
    } catch (MobileKeysException e) {

      closeHolder(holder);
      throw e;
    }
  }

  public Session openSession(final MobileKeys mobileKeys, final SessionParameters parameters)
      throws MobileKeysException, SessionException {

    // Null inputs fail as IllegalStateException before any retry starts.
    if (mobileKeys == null) {
      throw new IllegalStateException("MobileKeys cannot be null.");
    }
    if (parameters == null) {
      throw new IllegalStateException("SessionParameters cannot be null.");
    }

    try {
      // Each retry calls openSeosAccessApiSession again with the same parameters, using
      // RetryingCall's default of three attempts. The cast is needed because call returns Object.
      return (Session) new RetryingCall(logger) {
        @Override
        public Session attempt() throws MobileKeysException {
          return mobileKeys.openSeosAccessApiSession(parameters);
        }
      }.call();
    } catch (InterruptedException ex) {
      // An interrupt during a retry sleep is rethrown as an unchecked RuntimeException that wraps
      // it.
      throw new RuntimeException(ex);
    }
  }
}
