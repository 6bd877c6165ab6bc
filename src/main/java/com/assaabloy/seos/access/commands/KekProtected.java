package com.assaabloy.seos.access.commands;

/**
 * A command carrying key material that must travel encrypted under the key encryption keys.
 */
public interface KekProtected {
  /** The plain key material. */
  byte[] keyData();

  /** Replaces the plain key material with its protected form. */
  void setProtectedKeyData(byte[] protectedKeyData, boolean dynamicKek);
}
