package com.assaabloy.seos.access.apdu;

/**
 * Builds the ISO commands that are not Seos commands of their own: SELECT by AID and GET RESPONSE.
 */
public final class SeosApduFactory {
  /** Application identifier of the Seos applet. */
  public static final byte[] SEOS_AID = {
      (byte) 0xA0, 0x00, 0x00, 0x04, 0x40, 0x00, 0x01, 0x01, 0x00, 0x01};

  private SeosApduFactory() {
  }

  public static ApduCommand selectAid(byte[] aid) {
    return new ApduCommand(0x00, 0xA4, 0x04, 0x00, aid, 256);
  }

  /** 00 C0 00 00 Le, with Le taken from SW2 of the 61xx status (00 asks for 256 bytes). */
  public static ApduCommand getResponseCommand(StatusWord status) {
    return new ApduCommand(0x00, 0xC0, 0x00, 0x00, null, status.sw2() == 0 ? 256 : status.sw2());
  }
}
