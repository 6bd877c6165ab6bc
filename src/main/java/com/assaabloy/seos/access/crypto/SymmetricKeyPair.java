package com.assaabloy.seos.access.crypto;

import com.assaabloy.seos.access.util.Tlv;

import java.util.Arrays;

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

  /** The pair from key data K.enc || K.mac (16 bytes each). */
  public static SymmetricKeyPair fromKeyData(byte[] keyData) {
    return new SymmetricKeyPair(new SymmetricKey(Arrays.copyOfRange(keyData, 16, 32)),
        new SymmetricKey(Arrays.copyOf(keyData, 16)));
  }

  /** Key data K.enc || K.mac. */
  public byte[] keyData() {
    return Tlv.concat(kenc.value(), kmac.value());
  }

  public SymmetricKey kmac() {
    return kmac;
  }

  public SymmetricKey kenc() {
    return kenc;
  }
}
