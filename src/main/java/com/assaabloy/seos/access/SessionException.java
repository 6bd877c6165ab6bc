package com.assaabloy.seos.access;

/**
 * Failure to establish a session, with the phase that failed.
 */
public class SessionException extends Exception {
  public enum Phase {
    SELECT_APPLICATION, SELECT_DF, AUTHENTICATE
  }

  private final Phase phase;

  public SessionException(Phase phase, String message) {
    super(message);
    this.phase = phase;
  }

  public SessionException(Phase phase, String message, Throwable cause) {
    super(message, cause);
    this.phase = phase;
  }

  public Phase phase() {
    return phase;
  }
}
