package com.assaabloy.seos.access;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.commands.Command;
import com.assaabloy.seos.access.domain.SelectionResult;

import sessioncrypto.SessionCrypto;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Turns a command into the APDUs to send: wrapped by secure messaging when required, possible and
 * supported by the command, then split by command chaining (CLA bit 10 on every part but the last)
 * when the data exceeds 255 bytes.
 */
class CommandParser<T> {
  static final int MAX_SHORT_DATA = 255;

  List<ApduCommand> chainAndSecureCommand(Command<T> command, SelectionResult selectionResult,
                                          SessionCrypto sessionCrypto, boolean requireSecureMessaging) {
    ApduCommand apdu = command.toApdu();
    if (requireSecureMessaging && sessionCrypto != null && command.supportsSecureMessaging()) {
      apdu = sessionCrypto.wrapCommand(apdu);
    }
    List<ApduCommand> apdus = new ArrayList<>();
    byte[] data = apdu.data();
    if (data.length <= MAX_SHORT_DATA) {
      apdus.add(apdu);
      return apdus;
    }
    for (int offset = 0; offset < data.length; offset += MAX_SHORT_DATA) {
      boolean last = offset + MAX_SHORT_DATA >= data.length;
      apdus.add(new ApduCommand(last ? apdu.cla() : apdu.cla() | 0x10, apdu.ins(), apdu.p1(), apdu.p2(),
          Arrays.copyOfRange(data, offset, Math.min(data.length, offset + MAX_SHORT_DATA)),
          last ? apdu.le() : ApduCommand.NO_LE));
    }
    return apdus;
  }
}
