package com.assaabloy.seos.access.crypto;

/**
 * Hash algorithm announced by the card on selection (identifier byte in tag CD).
 */
public enum HashAlgorithm {
  SHA_1(0x06),
  SHA_256(0x07);

  private final int id;

  HashAlgorithm(int id) {
    this.id = id;
  }

  public int id() {
    return id;
  }

  public static HashAlgorithm fromId(int id) {
    for (HashAlgorithm algorithm : values()) {
      if (algorithm.id == (id & 0xFF)) {
        return algorithm;
      }
    }
    return null;
  }
}
