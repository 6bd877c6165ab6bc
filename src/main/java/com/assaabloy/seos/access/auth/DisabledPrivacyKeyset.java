package com.assaabloy.seos.access.auth;

import com.assaabloy.seos.access.domain.KeyNumber;

/**
 * Selection without privacy protection on the given key number: reference 80 | number.
 */
public class DisabledPrivacyKeyset implements PrivacyKeyset {
  private final KeyNumber keyNumber;

  public DisabledPrivacyKeyset(KeyNumber keyNumber) {
    this.keyNumber = keyNumber;
  }

  public KeyNumber keyNumber() {
    return keyNumber;
  }

  @Override
  public int reference() {
    return 0x80 | keyNumber.number();
  }
}
