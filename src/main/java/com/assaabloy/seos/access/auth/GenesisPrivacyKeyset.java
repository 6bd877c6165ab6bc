package com.assaabloy.seos.access.auth;

/**
 * The card's initial (administration) privacy keyset, reference 00.
 */
public class GenesisPrivacyKeyset implements PrivacyKeyset {
  @Override
  public int reference() {
    return 0x00;
  }
}
