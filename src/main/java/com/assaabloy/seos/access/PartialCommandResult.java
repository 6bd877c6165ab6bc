package com.assaabloy.seos.access;

import com.assaabloy.seos.access.commands.CommandResult;

/**
 * The result after one response APDU: FULL when the command is complete, PARTIAL_RESPONSE when
 * more responses belong to it.
 */
public class PartialCommandResult<T> {
  public enum State {
    FULL, PARTIAL_RESPONSE
  }

  private final CommandResult<T> result;
  private final State state;

  public PartialCommandResult(CommandResult<T> result, State state) {
    this.result = result;
    this.state = state;
  }

  public boolean isPartial() {
    return state == State.PARTIAL_RESPONSE;
  }

  public CommandResult<T> result() {
    return result;
  }
}
