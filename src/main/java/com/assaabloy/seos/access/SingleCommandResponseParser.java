/*
 * Tracks the responses to one command. chainAndSecureCommand gets the APDU list from CommandParser
 * and resets the buffer and count, and appendAndDecryptResponse then takes each response in order.
 * Data accumulates across responses and is parsed once at the end, decrypted first when secure
 * messaging applies.
 */
package com.assaabloy.seos.access;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.commands.Command;
import com.assaabloy.seos.access.commands.CommandResult;
import com.assaabloy.seos.access.domain.SelectionResult;

import sessioncrypto.SessionCrypto;

import logging.Logger;
import logging.LoggerFactory;

import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * Parses command result and processes SecureMessaging for a single command
 *
 * @param <T> command result payload type
 */
class SingleCommandResponseParser<T> extends CommandParser<T> {

  private static final Logger LOGGER = LoggerFactory.getLogger(SingleCommandResponseParser.class);

  /**
   * Collects the data of every response to the current command, including non-final ones.
   */
  private ByteArrayOutputStream readBuffer = new ByteArrayOutputStream();
  /**
   * Stays -1 until chainAndSecureCommand runs; after that, it counts the chained APDUs still
   * waiting for a valid status.
   */
  private int responsesToProcess = -1;
  private final SessionCrypto sessionCrypto;
  private final boolean requireSecureMessaging;

  SingleCommandResponseParser(SessionCrypto sessionCrypto, boolean requireSecureMessaging) {
    this.sessionCrypto = sessionCrypto;
    this.requireSecureMessaging = requireSecureMessaging;
  }

  /**
   * Applies only when secure messaging is required, a crypto exists and the command supports it.
   */
  private boolean useSecureMessaging(Command<T> command) {
    return requireSecureMessaging && sessionCrypto != null && command.supportsSecureMessaging();
  }

  PartialCommandResult<T> appendAndDecryptResponse(Command<T> command, ApduResult apduResult) {
    if (responsesToProcess == -1) {
      throw new IllegalStateException("response parser is uninitialized");
    }
    if (apduResult.hasData()) {
      readBuffer.write(apduResult.data(), 0, apduResult.data().length);
    }

    // Example: three chained APDUs set the count to 3; valid statuses take it to 2 and 1, both
    // partial, then to 0, when the whole buffer is parsed.
    if (apduResult.isValidStatus()) {
      if (--responsesToProcess <= 0) {
        T responseData = command.parseResponse(useSecureMessaging(command)
            ? SecureResponseUtil.parseSecureData(sessionCrypto, readBuffer.toByteArray(), apduResult.status(), LOGGER)
            : readBuffer.toByteArray());
        CommandResult<T> commandResult = new CommandResult<>(apduResult.status(), responseData, apduResult.toHexString());
        return new PartialCommandResult<>(commandResult, PartialCommandResult.State.FULL);
      } else {
        return new PartialCommandResult<>(new CommandResult<>(apduResult.status()), PartialCommandResult.State.PARTIAL_RESPONSE);
      }
    } else {
      // A non-valid status ends the command without a payload unless it signals more data.
      PartialCommandResult.State state = apduResult.isMoreDataStatus() ?
          PartialCommandResult.State.PARTIAL_RESPONSE : PartialCommandResult.State.FULL;
      return new PartialCommandResult<>(new CommandResult<>(apduResult.status()), state);
    }
  }

  List<ApduCommand> chainAndSecureCommand(Command<T> command, SelectionResult selectionResult) {
    List<ApduCommand> apduCommands =
        super.chainAndSecureCommand(command, selectionResult, sessionCrypto, requireSecureMessaging);
    readBuffer = new ByteArrayOutputStream(); // reset buffer
    responsesToProcess = apduCommands.size();
    return apduCommands;
  }
}
