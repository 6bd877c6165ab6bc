package com.assaabloy.seos.access.commands;

import com.assaabloy.seos.access.apdu.ApduCommand;

/**
 * One card command: its APDU, whether secure messaging may wrap it, and how its response data
 * (already unwrapped) is read.
 *
 * @param <T> payload type of the result
 */
public interface Command<T> {
  ApduCommand toApdu();

  boolean supportsSecureMessaging();

  T parseResponse(byte[] response);
}
