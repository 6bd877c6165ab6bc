package com.assaabloy.seos.access.commands;

import com.assaabloy.seos.access.apdu.ApduCommand;

/**
 * 80 EE 00 00: empties the card (all ADFs, the Seos id, the last authentication). Admin only.
 */
public class ResetFilesystemCommand implements Command<Void> {
  @Override
  public ApduCommand toApdu() {
    return new ApduCommand(0x80, 0xEE, 0x00, 0x00);
  }

  @Override
  public boolean supportsSecureMessaging() {
    return true;
  }

  @Override
  public Void parseResponse(byte[] response) {
    return null;
  }
}
