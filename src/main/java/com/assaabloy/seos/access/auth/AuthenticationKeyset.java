package com.assaabloy.seos.access.auth;

import com.assaabloy.seos.access.crypto.SymmetricKeyPair;
import com.assaabloy.seos.access.domain.KeyNumber;

/**
 * Keys a terminal authenticates with: a key number of the selected ADF (or, with a global key
 * reference, of the GDF) and its static MAC and encryption keys.
 */
public class AuthenticationKeyset {
  private final KeyNumber keyNumber;
  private final boolean globalKeyReference;
  private final SymmetricKeyPair keys;

  public AuthenticationKeyset(KeyNumber keyNumber, boolean globalKeyReference, SymmetricKeyPair keys) {
    this.keyNumber = keyNumber;
    this.globalKeyReference = globalKeyReference;
    this.keys = keys;
  }

  public AuthenticationKeyset(KeyNumber keyNumber, SymmetricKeyPair keys) {
    this(keyNumber, false, keys);
  }

  public KeyNumber keyNumber() {
    return keyNumber;
  }

  public boolean isGlobalKeyReference() {
    return globalKeyReference;
  }

  public SymmetricKeyPair keys() {
    return keys;
  }

  /** P2 of GENERAL AUTHENTICATE: the key number, with bit 80 for a global key. */
  public int keyReference() {
    return keyNumber.number() | (globalKeyReference ? 0x80 : 0);
  }
}
