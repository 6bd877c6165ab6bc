package com.assaabloy.seos.access.crypto;

/**
 * A MAC key and an encryption key used together.
 */
public final class SymmetricKeyPair {
  private final SymmetricKey kmac;
  private final SymmetricKey kenc;

  public SymmetricKeyPair(SymmetricKey kmac, SymmetricKey kenc) {
    this.kmac = kmac;
    this.kenc = kenc;
  }

  public SymmetricKey kmac() {
    return kmac;
  }

  public SymmetricKey kenc() {
    return kenc;
  }
}
