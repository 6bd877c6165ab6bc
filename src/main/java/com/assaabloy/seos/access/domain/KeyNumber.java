package com.assaabloy.seos.access.domain;

/**
 * Key reference inside a DF; the number is the ordinal.
 */
public enum KeyNumber {
  KEY_0, KEY_1, KEY_2, KEY_3, KEY_4, KEY_5, KEY_6, KEY_7;

  public int number() {
    return ordinal();
  }

  public static KeyNumber fromNumber(int number) {
    return values()[number];
  }
}
