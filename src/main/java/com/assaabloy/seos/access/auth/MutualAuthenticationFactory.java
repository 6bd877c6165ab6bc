package com.assaabloy.seos.access.auth;

import com.assaabloy.seos.access.Session;
import com.assaabloy.seos.access.TerminalAkeParameters;
import com.assaabloy.seos.access.crypto.EncryptionAlgorithm;
import com.assaabloy.seos.access.crypto.SymmetricKeyPair;
import com.assaabloy.seos.access.domain.KeyNumber;
import com.assaabloy.seos.access.domain.SelectionResult;
import com.assaabloy.seos.access.util.SeosException;

/**
 * Chooses the authentication a session runs: the symmetric one, or asymmetric key exchange (AKE)
 * with the terminal key pair of the keyset or, in terminal mode, of the terminal session's applet.
 */
public final class MutualAuthenticationFactory {
  private MutualAuthenticationFactory() {
  }

  public static MutualAuthenticationTemplate createTemplate(boolean nonAke, Session session, SymmetricKeyPair kek,
                                                            AuthenticationKeyset keyset,
                                                            SelectionResult selectionResult, boolean testVectors,
                                                            boolean terminalPrivacyDisabled, boolean dynamicKek) {
    if (selectionResult == null || selectionResult.encryptionAlgorithm() != EncryptionAlgorithm.AES_128) {
      throw new SeosException("Card offers no supported encryption algorithm");
    }
    if (!nonAke) {
      return new AsymmetricMutualAuthentication(null, session, kek, keyset, testVectors, dynamicKek);
    }
    return new SymmetricMutualAuthentication(session, kek, keyset, testVectors, dynamicKek);
  }

  /** The card session's static KEK protects the keys the terminal applet hands over, then serves the session. */
  public static MutualAuthenticationTemplate createTerminalAuthentication(Session terminalSession,
                                                                          SymmetricKeyPair kek, Session cardSession,
                                                                          TerminalAkeParameters parameters) {
    return new AsymmetricMutualAuthentication(terminalSession, cardSession, kek,
        new AuthenticationKeyset(KeyNumber.KEY_0, parameters.getCardGlobalKey(), null), false, false);
  }
}
