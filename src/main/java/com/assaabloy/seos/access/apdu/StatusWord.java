/*
 * Holds a 16-bit status word and compares words by family. If SW1 is 61 or 6C the value is reduced
 * to SW1 00; any other value is compared whole. So 6110 equals BYTES_REMAINING, and hash codes
 * follow the same family, which makes sets and maps treat the variants as one key. value and
 * toString still keep the exact word. Instances come only from the constants and the two of
 * factories.
 */
package com.assaabloy.seos.access.apdu;

/**
 * ISO 7816 status word (SW1 SW2). The 61xx and 6Cxx families compare equal to their base value,
 * so one constant stands for every remaining-length variant.
 */
public final class StatusWord {
  public static final StatusWord NO_ERROR = new StatusWord(0x9000);
  public static final StatusWord BYTES_REMAINING = new StatusWord(0x6100);
  public static final StatusWord WRONG_LENGTH = new StatusWord(0x6700);
  public static final StatusWord SECURITY_STATUS_NOT_SATISFIED = new StatusWord(0x6982);
  public static final StatusWord FILE_INVALID = new StatusWord(0x6983);
  public static final StatusWord DATA_INVALID = new StatusWord(0x6984);
  public static final StatusWord CONDITIONS_NOT_SATISFIED = new StatusWord(0x6985);
  public static final StatusWord COMMAND_NOT_ALLOWED = new StatusWord(0x6986);
  public static final StatusWord SECURE_MESSAGING_INCORRECT = new StatusWord(0x6988);
  public static final StatusWord APPLET_SELECT_FAILED = new StatusWord(0x6999);
  public static final StatusWord WRONG_DATA = new StatusWord(0x6A80);
  public static final StatusWord FUNC_NOT_SUPPORTED = new StatusWord(0x6A81);
  public static final StatusWord FILE_NOT_FOUND = new StatusWord(0x6A82);
  public static final StatusWord RECORD_NOT_FOUND = new StatusWord(0x6A83);
  public static final StatusWord FILE_FULL = new StatusWord(0x6A84);
  public static final StatusWord INCORRECT_P1P2 = new StatusWord(0x6A86);
  public static final StatusWord WRONG_P1P2 = new StatusWord(0x6B00);
  public static final StatusWord CORRECT_LENGTH = new StatusWord(0x6C00);
  public static final StatusWord INS_NOT_SUPPORTED = new StatusWord(0x6D00);
  public static final StatusWord CLA_NOT_SUPPORTED = new StatusWord(0x6E00);
  public static final StatusWord UNKNOWN = new StatusWord(0x6F00);

  private final int value;

  private StatusWord(int value) {
    // Values are masked to 16 bits, so of(0x19000) holds 9000.
    this.value = value & 0xFFFF;
  }

  public static StatusWord of(int value) {
    return new StatusWord(value);
  }

  public static StatusWord of(byte sw1, byte sw2) {
    // Each byte is masked before shifting, so (byte) 0x90 contributes 0x90 and not a sign-extended
    // negative value.
    return new StatusWord(((sw1 & 0xFF) << 8) | (sw2 & 0xFF));
  }

  public int value() {
    return value;
  }

  public int sw1() {
    return value >> 8;
  }

  public int sw2() {
    return value & 0xFF;
  }

  public byte[] toBytes() {
    return new byte[] {(byte) sw1(), (byte) sw2()};
  }

  private int family() {
    // For example, 6C05 has family 6C00 and equals CORRECT_LENGTH, while 6A82 keeps 6A82 and
    // equals only FILE_NOT_FOUND.
    return sw1() == 0x61 || sw1() == 0x6C ? value & 0xFF00 : value;
  }

  @Override
  public boolean equals(Object other) {
    return other instanceof StatusWord && ((StatusWord) other).family() == family();
  }

  @Override
  public int hashCode() {
    // This must agree with equals: hashing the family puts 6101 and 6100 in the same bucket.
    return family();
  }

  @Override
  public String toString() {
    return String.format("%04X", value);
  }
}
