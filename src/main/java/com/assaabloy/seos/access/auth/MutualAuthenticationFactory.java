package com.assaabloy.seos.access.auth;

import com.assaabloy.seos.access.Session;
import com.assaabloy.seos.access.TerminalAkeParameters;
import com.assaabloy.seos.access.crypto.EncryptionAlgorithm;
import com.assaabloy.seos.access.crypto.SymmetricKeyPair;
import com.assaabloy.seos.access.domain.SelectionResult;
import com.assaabloy.seos.access.util.SeosException;

import sessioncrypto.SessionCrypto;

/**
 * Chooses the authentication a session runs. The card implements the symmetric one; asymmetric key
 * exchange (AKE), in either direction, is refused with a SeosException.
 */
public final class MutualAuthenticationFactory {
  private MutualAuthenticationFactory() {
  }

  public static MutualAuthenticationTemplate createTemplate(boolean nonAke, Session session, SymmetricKeyPair kek,
                                                            AuthenticationKeyset keyset,
                                                            SelectionResult selectionResult, boolean testVectors,
                                                            boolean terminalPrivacyDisabled, boolean dynamicKek) {
    if (!nonAke) {
      return unsupported("Asymmetric key exchange");
    }
    if (selectionResult == null || selectionResult.encryptionAlgorithm() != EncryptionAlgorithm.AES_128) {
      throw new SeosException("Card offers no supported encryption algorithm");
    }
    return new SymmetricMutualAuthentication(session, kek, keyset, testVectors, dynamicKek);
  }

  public static MutualAuthenticationTemplate createTerminalAuthentication(Session terminalSession,
                                                                          SymmetricKeyPair kek, Session cardSession,
                                                                          TerminalAkeParameters parameters) {
    return unsupported("Asymmetric key exchange in terminal mode");
  }

  private static MutualAuthenticationTemplate unsupported(final String what) {
    return new MutualAuthenticationTemplate() {
      @Override
      public SessionCrypto authenticate() {
        throw new SeosException(what + " is not supported");
      }
    };
  }
}
