package com.assaabloy.seos.access.auth;

import com.assaabloy.seos.access.Session;
import com.assaabloy.seos.access.crypto.SymmetricKeyPair;
import com.assaabloy.seos.access.util.Tlv;

import sessioncrypto.SessionCrypto;
import sessioncrypto.SessionCryptoFactory;

import java.security.KeyPair;

/**
 * Asymmetric key exchange (AKE) ahead of the exchange of SymmetricMutualAuthentication: GENERAL
 * AUTHENTICATE (00 87 09 keyRef) 7C{85 terminal public key} is answered with 7C{85 card public key}
 * (X.509 encodings; 7C{85 00} only asks for the public key). Both sides take the ECDH keys of
 * SessionCryptoFactory.agreeKeys as the static keys of the symmetric exchange that follows. In
 * terminal mode the terminal session's applet holds the terminal key pair: it answers
 * 7C{85 card public key, 86 00} with 7C{86 agreed K.enc || K.mac, protected as key data with the KEK}.
 */
final class AsymmetricMutualAuthentication extends MutualAuthenticationTemplate {
  private final Session terminalSession;
  private final Session cardSession;
  private final SymmetricKeyPair kek;
  private final AuthenticationKeyset keyset;
  private final boolean testVectors;
  private final boolean dynamicKek;

  /** Without a terminal session the keyset is an AsymmetricAuthenticationKeyset with the terminal key pair. */
  AsymmetricMutualAuthentication(Session terminalSession, Session cardSession, SymmetricKeyPair kek,
                                 AuthenticationKeyset keyset, boolean testVectors, boolean dynamicKek) {
    this.terminalSession = terminalSession;
    this.cardSession = cardSession;
    this.kek = kek;
    this.keyset = keyset;
    this.testVectors = testVectors;
    this.dynamicKek = dynamicKek;
  }

  @Override
  public SessionCrypto authenticate() {
    SymmetricMutualAuthentication card = new SymmetricMutualAuthentication(cardSession, kek, keyset, testVectors,
        dynamicKek);
    SymmetricKeyPair keys;
    if (terminalSession == null) {
      KeyPair terminalKeyPair = ((AsymmetricAuthenticationKeyset) keyset).terminalKeyPair();
      keys = SessionCryptoFactory.agreeKeys(terminalKeyPair.getPrivate(),
          card.step(Tlv.encode(0x85, terminalKeyPair.getPublic().getEncoded()), 0x85));
    } else {
      SymmetricMutualAuthentication terminal = new SymmetricMutualAuthentication(terminalSession, kek,
          new AuthenticationKeyset(keyset.keyNumber(), null), false, false);
      byte[] cardKey = card.step(Tlv.encode(0x85, null), 0x85);
      byte[] keyData = SessionCrypto.unprotectKeyData(kek,
          terminal.step(Tlv.concat(Tlv.encode(0x85, cardKey), Tlv.encode(0x86, null)), 0x86));
      card.step(Tlv.encode(0x85, terminal.step(Tlv.encode(0x85, null), 0x85)), 0x85);
      keys = SymmetricKeyPair.fromKeyData(keyData);
    }
    return new SymmetricMutualAuthentication(cardSession, kek, new AuthenticationKeyset(keyset.keyNumber(),
        keyset.isGlobalKeyReference(), keys), testVectors, dynamicKek).authenticate();
  }
}
