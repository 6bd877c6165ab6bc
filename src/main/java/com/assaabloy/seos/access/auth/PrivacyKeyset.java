package com.assaabloy.seos.access.auth;

/**
 * Keyset that protects the selection exchange; its reference goes in P2 of SELECT DF.
 */
public interface PrivacyKeyset {
  int reference();
}
