/*
 * Keyset for AKE that carries the terminal's key pair. The symmetric keys passed to the superclass
 * are null, so keys() returns null; AsymmetricMutualAuthentication builds a separate keyset from
 * the agreed keys.
 */
package com.assaabloy.seos.access.auth;

import com.assaabloy.seos.access.domain.KeyNumber;

import java.security.KeyPair;

/**
 * Keyset for asymmetric key exchange (AKE): the terminal's key pair.
 */
public class AsymmetricAuthenticationKeyset extends AuthenticationKeyset {
  private final KeyPair terminalKeyPair;

  public AsymmetricAuthenticationKeyset(KeyNumber keyNumber, boolean globalKeyReference, KeyPair terminalKeyPair) {
    super(keyNumber, globalKeyReference, null);
    this.terminalKeyPair = terminalKeyPair;
  }

  public KeyPair terminalKeyPair() {
    return terminalKeyPair;
  }
}
