package com.assaabloy.seos.access;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;

/**
 * A channel that carries command APDUs to a card and returns its responses.
 */
public interface ApduConnection {
  ApduResult send(ApduCommand command);

  /** True when the applet must be selected by AID before the first command. */
  boolean requiresSelectAid();
}
