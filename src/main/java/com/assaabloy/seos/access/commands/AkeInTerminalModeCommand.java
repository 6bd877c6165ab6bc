package com.assaabloy.seos.access.commands;

import com.assaabloy.seos.access.Session;
import com.assaabloy.seos.access.TerminalAkeParameters;
import com.assaabloy.seos.access.apdu.ApduCommand;

/**
 * Opens a card session authenticated by this session acting as terminal. It sends no APDU of its
 * own; the session hands it to the card's SeosConnection.
 */
public class AkeInTerminalModeCommand implements Command<Session> {
  private final TerminalAkeParameters parameters;

  public AkeInTerminalModeCommand(TerminalAkeParameters parameters) {
    this.parameters = parameters;
  }

  public TerminalAkeParameters getParameters() {
    return parameters;
  }

  @Override
  public ApduCommand toApdu() {
    throw new UnsupportedOperationException("Terminal-mode authentication sends no APDU");
  }

  @Override
  public boolean supportsSecureMessaging() {
    return false;
  }

  @Override
  public Session parseResponse(byte[] response) {
    return null;
  }
}
