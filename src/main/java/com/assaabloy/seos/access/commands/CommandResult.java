/*
 * Holds a command's status word, its typed payload and optionally the response hex. status() maps
 * the status word to SUCCESS, MORE_DATA or ERROR each time it is called.
 */
package com.assaabloy.seos.access.commands;

import com.assaabloy.seos.access.apdu.StatusWord;

/**
 * Status and payload of an executed command.
 */
public class CommandResult<T> {
  public enum Status {
    SUCCESS, MORE_DATA, ERROR;

    /**
     * Only NO_ERROR counts as SUCCESS and only BYTES_REMAINING counts as MORE_DATA; every other
     * word is ERROR.
     */
    static Status of(StatusWord statusWord) {
      if (statusWord.equals(StatusWord.NO_ERROR)) {
        return SUCCESS;
      }
      return statusWord.equals(StatusWord.BYTES_REMAINING) ? MORE_DATA : ERROR;
    }
  }

  private final StatusWord statusWord;
  private final T responseData;
  private final String responseHex;

  public CommandResult(StatusWord statusWord) {
    this(statusWord, null, null);
  }

  /** The payload is untyped here because a session's own results (a Session) stand for any T. */
  @SuppressWarnings("unchecked")
  public CommandResult(StatusWord statusWord, Object responseData) {
    // The cast is unchecked, so a payload of the wrong type fails with ClassCastException only
    // where a caller reads it as T.
    this(statusWord, (T) responseData, null);
  }

  public CommandResult(StatusWord statusWord, T responseData, String responseHex) {
    this.statusWord = statusWord;
    this.responseData = responseData;
    this.responseHex = responseHex;
  }

  public Status status() {
    return Status.of(statusWord);
  }

  public StatusWord statusWord() {
    return statusWord;
  }

  public T responseData() {
    return responseData;
  }

  /**
   * This is false both when the command had no data and when its parser returned null.
   */
  public boolean hasResponseData() {
    return responseData != null;
  }

  public String responseHex() {
    return responseHex;
  }

  @Override
  public String toString() {
    return "CommandResult{" + statusWord + ", " + responseData + '}';
  }
}
