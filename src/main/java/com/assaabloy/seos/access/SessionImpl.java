/*
 * Runs a card session over an ApduConnection: it selects an application, optionally authenticates
 * to obtain a SessionCrypto, and then executes commands with it. establishSession and reSelect
 * call select and then authenticate in that order, because authentication uses the SelectionResult
 * that select stores. execute turns each command into APDUs through a fresh
 * SingleCommandResponseParser and sends them with sendCommands, which follows more-data statuses
 * with GetResponse commands. processResponses then folds the responses back into one
 * CommandResult. All entry points except close and isOpen synchronize on the instance, and a
 * closed session rejects execute and reSelect.
 */
package com.assaabloy.seos.access;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.apdu.SeosApduFactory;
import com.assaabloy.seos.access.apdu.StatusWord;
import com.assaabloy.seos.access.auth.MutualAuthenticationFactory;
import com.assaabloy.seos.access.auth.MutualAuthenticationTemplate;
import com.assaabloy.seos.access.commands.AkeInTerminalModeCommand;
import com.assaabloy.seos.access.commands.Command;
import com.assaabloy.seos.access.commands.CommandResult;
import com.assaabloy.seos.access.commands.KekProtected;
import com.assaabloy.seos.access.commands.ResetFilesystemCommand;
import com.assaabloy.seos.access.commands.SelectionCommands;
import com.assaabloy.seos.access.crypto.SessionEstablishmentResult;
import com.assaabloy.seos.access.domain.SelectionResult;
import com.assaabloy.seos.access.util.SeosException;

import sessioncrypto.SessionCrypto;
import sessioncrypto.SessionCryptoFactory;

import logging.Logger;
import logging.LoggerFactory;

import lombok.SneakyThrows;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class SessionImpl implements Session {

  private static final Logger LOGGER = LoggerFactory.getLogger(SessionImpl.class);

  /**
   * Whether the current SessionCrypto came from a global key; authenticate sets it, and
   * resetPreviousAuthenticationState reads it, where true keeps the crypto across a new selection.
   */
  private boolean globalAuthentication;
  /**
   * Result of the last successful select, or the value given to setSelectionResult or
   * resumeSession; every command's chainAndSecureCommand call and the authentication templates
   * receive it.
   */
  private SelectionResult selectionResult;
  /**
   * Null until authentication succeeds or resumeSession or setSessionCrypto supply one; while
   * null, KEK protection is skipped and the parser cannot apply secure messaging.
   */
  private SessionCrypto sessionCrypto;
  /**
   * Type of the last successful selection; a GDF value keeps the crypto during the next
   * authentication reset.
   */
  private Select.Type selectionType;

  /**
   * Cleared by close, including the automatic close after a ResetFilesystemCommand; nothing sets
   * it back to true.
   */
  private boolean isOpen = true;
  /**
   * reSelect can lower it and resumeSession can overwrite it; each execute hands its current value
   * to that command's parser.
   */
  private boolean requireSecureMessaging;
  private final ApduConnection connection;

  /**
   * Rejects a null connection up front because every APDU goes through it; the session starts with
   * no selection and no crypto.
   */
  SessionImpl(ApduConnection connection, boolean requireSecureMessaging) {
    if (connection == null) {
      throw new IllegalArgumentException("ApduConnection must be specified");
    }
    this.requireSecureMessaging = requireSecureMessaging;
    this.connection = connection;
  }

  /**
   * @param sessionParameters the SessionParameters used to create the session
   * @param terminalAkeParameters if not null then the session is authenticated as reader
   */
  private void authenticate(SessionParameters sessionParameters, TerminalAkeParameters terminalAkeParameters) {
    // Terminal parameters take precedence over the keyset; when neither is present,
    // globalAuthentication keeps its old value.
    if (terminalAkeParameters != null) {
      globalAuthentication = terminalAkeParameters.getCardGlobalKey();
    } else if (sessionParameters.getAuthenticationKeyset() != null) {
      globalAuthentication = sessionParameters.getAuthenticationKeyset().isGlobalKeyReference();
    }

    MutualAuthenticationTemplate authTemplate =
            createAuthenticationTemplate(sessionParameters, terminalAkeParameters, this, selectionResult);

    // without authentication credentials no authentication is performed
    if (authTemplate != null) {
      // A null template leaves sessionCrypto unchanged, so after a GDF or global-key selection the
      // earlier crypto can still be in place.
      sessionCrypto = authTemplate.authenticate();
    }
  }

  /**
   * Terminal parameters select the terminal variant; otherwise a keyset selects the general
   * template, whose first flag is true when the keyset is not asymmetric. With neither, it returns
   * null and no authentication happens.
   */
  private static MutualAuthenticationTemplate createAuthenticationTemplate(SessionParameters sessionParameters,
                                                                           TerminalAkeParameters terminalAkeParameters,
                                                                           Session session, SelectionResult selectionResult) {
    if (terminalAkeParameters != null) {
      return MutualAuthenticationFactory.createTerminalAuthentication(terminalAkeParameters.getTerminalSession(),
        sessionParameters.getKekKeyPair(), session, terminalAkeParameters);
    } else if (sessionParameters.getAuthenticationKeyset() != null) {
      return MutualAuthenticationFactory.createTemplate(!sessionParameters.isUseAkeAuthentication(), session,
          sessionParameters.getKekKeyPair(), sessionParameters.getAuthenticationKeyset(), selectionResult,
          sessionParameters.isUseTestVectors(), sessionParameters.isTerminalPrivacyDisabled(),
          sessionParameters.isUseDynamicKek());
    }
    return null;
  }

  /**
   * Handles the command without sending any APDU: this session becomes the terminal session of the
   * command's parameters, and the card connection establishes a separate card session, which is
   * returned as the payload with status NO_ERROR.
   */
  private  <T> CommandResult<T> doTerminalAuthentication(Command<T> command) {
    final TerminalAkeParameters aaParams = ((AkeInTerminalModeCommand)command).getParameters();
    SeosConnection cardSeosConnection = aaParams.getCardSeosConnection();
    try {
      // Set before establishCardSession so the parameters already carry this session when the card
      // session is built; createAuthenticationTemplate reads it back through getTerminalSession.
      aaParams.setTerminalSession(this);
      final Session cardSession = cardSeosConnection.establishCardSession(aaParams);
      return new CommandResult<>(StatusWord.NO_ERROR, cardSession);
    } catch (SessionException e) {
      throw new SeosException("Failed to perform terminal connection", e);
    }
  }

  /**
   * Feeds the responses to the parser in order, and the list must end exactly when the parser
   * reports a full result. Example: two chained APDUs answered by two valid responses give PARTIAL
   * then FULL, and the FULL result is returned. Ending on a partial result, or continuing after a
   * full one, throws SeosException; an empty list gives status UNKNOWN.
   */
  private <T> CommandResult<T> processResponses(SingleCommandResponseParser<T> responseParser,
                                                Command<T> command,
                                                List<ApduResult> responses) {
    Iterator<ApduResult> i = responses.iterator();
    PartialCommandResult<T> commandResult = null;
    while (i.hasNext()) {
      final ApduResult response = i.next();
      commandResult = responseParser.appendAndDecryptResponse(command, response);
      if (commandResult.isPartial() && !i.hasNext()) {
        throw new SeosException("Command expected more APDU responses, but none were available");
      }
      if (!commandResult.isPartial() && i.hasNext()) {
        throw new SeosException("Command does not expect more APDU responses, but there are more responses available");
      }
    }
    return commandResult != null ? commandResult.result() : new CommandResult<>(StatusWord.UNKNOWN);
  }

  /**
   * Drops the crypto before a new selection unless it came from a global key or the previous
   * selection was a GDF; in those cases it carries over.
   */
  private void resetPreviousAuthenticationState() {
    if (sessionCrypto != null && !globalAuthentication && selectionType != Select.Type.GDF) {
      sessionCrypto = null;
      globalAuthentication = false;
    }
  }

  /**
   * SneakyThrows lets select throw SessionException without declaring it.
   */
  @SneakyThrows
  private void select(SessionParameters sessionParameters) {
    try {
      // Runs before the selection commands, so they execute with or without the old crypto
      // according to that rule.
      resetPreviousAuthenticationState();

      // The selectionResult field keeps its previous value, which execute uses for the selection
      // commands, until every step below has succeeded.
      SelectionResult selectionResult = null;
      switch (sessionParameters.getSelect().type()) {
        case ADF:
          CommandResult<SelectionResult> dfSelectionResult =
              execute(
                  SelectionCommands.selectAdfWithPrivacy(sessionParameters.getPrivacyKeyset(),
                                                         sessionParameters.getSelect().adfOid(),
                                                         sessionParameters.getSelect().additionalAdfOids()));
          verifyCommandResult(dfSelectionResult, SessionException.Phase.SELECT_DF, "Failed to select ADF");
          selectionResult = dfSelectionResult.responseData();
          break;
        case EXTENDED_ADF:
          CommandResult<SelectionResult> adfExtendedresult =
              execute(
                  SelectionCommands.extendedSelectAdfWithPrivacy(sessionParameters.getPrivacyKeyset(),
                                                         sessionParameters.getSelect().adfOid(),
                                                         sessionParameters.getSelect().additionalAdfOids()));
          verifyCommandResult(adfExtendedresult, SessionException.Phase.SELECT_DF, "Failed to select ADF");
          selectionResult = adfExtendedresult.responseData();
          break;
        case GDF: {
          final CommandResult<SelectionResult> select =
                  execute(SelectionCommands.selectGdfWithPrivacy(sessionParameters.getPrivacyKeyset()));
          verifyCommandResult(select, SessionException.Phase.SELECT_DF, "Failed to select GDF");
          selectionResult = select.responseData();
          break;
          }
        // First selects the GDF with privacy to get the selection result, then sends a plain GDF
        // select whose status must also be success; only the first result is kept.
        case EMPTY:
          {
            final CommandResult<SelectionResult> select =
                execute(SelectionCommands.selectGdfWithPrivacy(sessionParameters.getPrivacyKeyset()));
            verifyCommandResult(select, SessionException.Phase.SELECT_DF, "Failed to select GDF");
            selectionResult = select.responseData();
            final CommandResult<Void> gdfSelectResult =
                execute(SelectionCommands.selectGdf());
            verifyCommandResult(gdfSelectResult, SessionException.Phase.SELECT_DF, "Failed to select GDF");
          }
          break;
        default:
          throw new IllegalStateException("Unknown selection type");
      }
      // Stored only after success, so a failed selection keeps the previous result and type, even
      // though the reset above may already have dropped the crypto.
      this.selectionResult = selectionResult;
      selectionType = sessionParameters.getSelect().type();
      return;
    } catch (SeosException e) {
      throw new SessionException(SessionException.Phase.SELECT_DF, "Failed to select " +
          sessionParameters.getSelect().type(), e);
    }
  }

  /**
   * Returns the connection's response and turns a null response into a SeosException carrying the
   * command's hex form.
   */
  private ApduResult sendAndLog(ApduCommand apduCommand) {
    final ApduResult response = connection.send(apduCommand);

    if (response != null) {
      return response;
    } else {
      throw new SeosException("ApduConnection returned null while sending command" +
          apduCommand.toHexString());
    }
  }

  /**
   * Sends the chained APDUs in order and collects every response, including those to GetResponse
   * follow-ups; the last response of each APDU's more-data loop decides whether to continue.
   */
  private List<ApduResult> sendCommands(List<ApduCommand> apduCommands) {
    List<ApduResult> responses = new ArrayList<>();
    for (ApduCommand apduCommand : apduCommands) {
      ApduResult response = sendAndLog(apduCommand);
      responses.add(response);

      // more data available: keep sending the follow-up GetResponse command
      while (response.isMoreDataStatus()) {
        // Each follow-up is built from the previous status, and the loop repeats while the card
        // keeps signalling more data.
        apduCommand = SeosApduFactory.getResponseCommand(response.status());
        response = sendAndLog(apduCommand);
        responses.add(response);
      }
      if (response.isErrorStatus()) { // error status: stop processing
        // The remaining chained APDUs are not sent, and the list ends with the error response.
        break;
      }
    }
    return responses;
  }


  /**
   * Only Status.SUCCESS passes; any other status throws a SessionException with the given phase
   * and message and no cause.
   */
  private void verifyCommandResult(CommandResult<?> commandResult,
                                   SessionException.Phase phase,
                                   String message) throws SessionException {
    if (commandResult.status() != CommandResult.Status.SUCCESS) {
      throw new SessionException(phase, message);
    }
  }

  /**
   * Only marks the session closed and does not use the connection; later execute or reSelect calls
   * throw IllegalStateException.
   */
  @Override
  public void close() {
    isOpen = false;
  }

  /**
   * Establish secure session using mutual authentication and secure messaging
   *
   * @param sessionParameters target application parameters
   */
  synchronized void establishSession(final SessionParameters sessionParameters,
                                     TerminalAkeParameters terminalAkeParameters) {
    // Must come first, because authenticate reads the selectionResult field that select stores.
    select(sessionParameters);

    authenticate(sessionParameters, terminalAkeParameters);
  }

  /**
   * Execute a command: apply KEK protection if needed, chain and secure the command,
   * transmit it and parse the responses.
   *
   * @param command the command to execute
   * @param <T> command result's payload type
   * @return command result
   */
  @Override
  public synchronized <T> CommandResult<T> execute(Command<T> command) {
    if (!isOpen) {
      throw new IllegalStateException("Session is closed");
    }

    try {
      // Terminal-mode commands are handled locally and skip KEK protection, chaining and
      // transmission.
      if (command instanceof AkeInTerminalModeCommand) {
        return doTerminalAuthentication(command);
      }

      // Without a SessionCrypto, a KekProtected command is sent without KEK protection.
      if (command instanceof KekProtected) {
        if (sessionCrypto != null) {
          sessionCrypto.applyKekProtection((KekProtected)command);
        }
      }

      // Created anew for each command because it holds that command's read buffer and response
      // count, and it captures the crypto and secure-messaging flag as they are now.
      SingleCommandResponseParser<T> responseParser =
              new SingleCommandResponseParser<>(sessionCrypto, requireSecureMessaging);

      List<ApduCommand> chainedCommand = responseParser.chainAndSecureCommand(command, selectionResult);
      List<ApduResult> responses = sendCommands(chainedCommand);

      // Closing happens before parsing, so the session is closed even if parsing throws.
      if (command instanceof ResetFilesystemCommand) {
        // the session is closed after a filesystem reset
        close();
      }
      return processResponses(responseParser, command, responses);
    } catch (IOException e) {
      throw new SeosException(e);
    }
  }

  @Override
  public boolean isOpen() {
    return isOpen;
  }

  /**
   * Selects again and re-authenticates from the keyset alone. Secure messaging can only be turned
   * off here: true combined with a disabled flag gives false, and once false it stays false
   * whatever later parameters say.
   */
  @Override
  public synchronized void reSelect(SessionParameters sessionParameters) {
    if (!isOpen) {
      throw new IllegalStateException("Session is closed");
    }
    select(sessionParameters);
    authenticate(sessionParameters, null);
    requireSecureMessaging = requireSecureMessaging && !sessionParameters.isSecureMessagingDisabled();
  }

  @Override
  public synchronized SelectionResult selectionResult() {
    return selectionResult;
  }

  /**
   * Replaces the selection state directly, without sending a select; later commands use the new
   * value.
   */
  synchronized void setSelectionResult(SelectionResult selectionResult) {
    this.selectionResult = selectionResult;
  }

  /**
   * Replaces the crypto directly, without authenticating; later commands and KEK protection use
   * it.
   */
  synchronized void setSessionCrypto(SessionCrypto sessionCrypto) {
    this.sessionCrypto = sessionCrypto;
  }

  /**
   * Restores an earlier session without sending APDUs; selectionType and globalAuthentication keep
   * their current values.
   */
  synchronized void resumeSession(SelectionResult fciData,
                                  SessionEstablishmentResult establishmentResult,
                                  boolean requireSecureMessaging) {
    selectionResult = fciData;
    sessionCrypto = SessionCryptoFactory.createSessionCrypto(establishmentResult);
    this.requireSecureMessaging = requireSecureMessaging;
  }
}
