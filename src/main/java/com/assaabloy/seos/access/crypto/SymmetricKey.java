/*
 * Holds a 16-byte AES-128 key, copying the bytes in on construction and out on every read, so
 * callers cannot change the held value.
 */
package com.assaabloy.seos.access.crypto;

import com.assaabloy.seos.access.util.SeosException;

import org.apache.commons.codec.binary.Hex;

/**
 * An AES-128 key value.
 */
public final class SymmetricKey {
  private final byte[] value;

  public SymmetricKey(byte[] value) {
    if (value == null || value.length != 16) {
      throw new IllegalArgumentException("AES-128 key must be 16 bytes");
    }
    this.value = value.clone();
  }

  public static SymmetricKey fromHex(String hex) {
    try {
      return new SymmetricKey(Hex.decodeHex(hex));
    } catch (Exception e) {
      throw new SeosException("Invalid key hex", e);
    }
  }

  public byte[] value() {
    return value.clone();
  }
}
