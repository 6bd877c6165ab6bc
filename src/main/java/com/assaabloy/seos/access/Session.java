package com.assaabloy.seos.access;

import com.assaabloy.seos.access.commands.Command;
import com.assaabloy.seos.access.commands.CommandResult;
import com.assaabloy.seos.access.domain.SelectionResult;

/**
 * An open session with a selected DF of the card, possibly authenticated.
 */
public interface Session {
  <T> CommandResult<T> execute(Command<T> command);

  void close();

  boolean isOpen();

  void reSelect(SessionParameters sessionParameters);

  SelectionResult selectionResult();
}
