package com.assaabloy.seos.access;

import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.apdu.SeosApduFactory;
import com.assaabloy.seos.access.util.SeosException;

/**
 * Opens sessions with the Seos applet over an ApduConnection: selects the applet by AID when the
 * connection asks for it, then the DF, then authenticates when a keyset is given.
 */
public class SeosConnection {
  private final ApduConnection connection;

  public SeosConnection(ApduConnection connection) {
    this.connection = connection;
  }

  public Session establishSession(SessionParameters parameters) throws SessionException {
    return establish(parameters, null);
  }

  /** The card session, authenticated through the terminal session held in the parameters. */
  public Session establishCardSession(TerminalAkeParameters terminalAkeParameters) throws SessionException {
    return establish(terminalAkeParameters.getCardSessionParameters(), terminalAkeParameters);
  }

  private Session establish(SessionParameters parameters, TerminalAkeParameters terminalAkeParameters)
      throws SessionException {
    if (connection.requiresSelectAid()) {
      ApduResult result;
      try {
        result = connection.send(SeosApduFactory.selectAid(SeosApduFactory.SEOS_AID));
      } catch (SeosException e) {
        throw new SessionException(SessionException.Phase.SELECT_APPLICATION, "Applet selection failed", e);
      }
      if (result == null || !result.isValidStatus()) {
        throw new SessionException(SessionException.Phase.SELECT_APPLICATION,
            "Applet selection failed: " + (result == null ? "no answer" : result.status()));
      }
    }
    SessionImpl session = new SessionImpl(connection, parameters.isRequireSecureMessaging());
    try {
      session.establishSession(parameters, terminalAkeParameters);
    } catch (SeosException e) {
      throw new SessionException(SessionException.Phase.AUTHENTICATE, "Authentication failed", e);
    }
    return session;
  }
}
