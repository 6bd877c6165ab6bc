package com.assaabloy.seos.access.crypto;

/**
 * Outcome of a mutual authentication: session keys, the initial send sequence counter, and the key
 * encryption keys (static ones given by the caller, or dynamic ones derived in the authentication).
 */
public final class SessionEstablishmentResult {
  private final SymmetricKeyPair sessionKeys;
  private final byte[] sendSequenceCounter;
  private final SymmetricKeyPair kek;
  private final boolean dynamicKek;

  public SessionEstablishmentResult(SymmetricKeyPair sessionKeys, byte[] sendSequenceCounter,
                                    SymmetricKeyPair kek, boolean dynamicKek) {
    this.sessionKeys = sessionKeys;
    this.sendSequenceCounter = sendSequenceCounter.clone();
    this.kek = kek;
    this.dynamicKek = dynamicKek;
  }

  public SymmetricKeyPair sessionKeys() {
    return sessionKeys;
  }

  public byte[] sendSequenceCounter() {
    return sendSequenceCounter.clone();
  }

  public SymmetricKeyPair kek() {
    return kek;
  }

  public boolean isDynamicKek() {
    return dynamicKek;
  }
}
