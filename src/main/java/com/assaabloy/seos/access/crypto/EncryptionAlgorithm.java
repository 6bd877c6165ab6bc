package com.assaabloy.seos.access.crypto;

/**
 * Encryption algorithm announced by the card on selection (identifier byte in tag CD).
 */
public enum EncryptionAlgorithm {
  AES_128(0x09);

  private final int id;

  EncryptionAlgorithm(int id) {
    this.id = id;
  }

  public int id() {
    return id;
  }

  public static EncryptionAlgorithm fromId(int id) {
    for (EncryptionAlgorithm algorithm : values()) {
      if (algorithm.id == (id & 0xFF)) {
        return algorithm;
      }
    }
    return null;
  }
}
